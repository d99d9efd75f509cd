/*
 * Holds the activity given at construction and declares no bindings of its own, exposing
 * everything through the included base module.
 */
package com.talvarel.tuoficinaonline.support.inject.modules.activity;

import com.talvarel.tuoficinaonline.ui.base.BaseActivity;
import com.dordarel.kinject.annotations.Includes;
import com.dordarel.kinject.annotations.Module;

@Module(completed = true)
public class ItemizationActivityModule {
  private final BaseActivity baseActivity;

  public ItemizationActivityModule(BaseActivity baseActivity) {
    this.baseActivity = baseActivity;
  }

  /**
   * Each call builds a new BaseActivityModule around the same activity; the itemization mapper
   * calls it once, in its constructor.
   */
  @Includes
  public BaseActivityModule includeBaseActivityModule() {
    return new BaseActivityModule(baseActivity);
  }
}
