package com.talvarel.tuoficinaonline.support.ui.contextualhelp;

import java.util.List;

/**
 * Implementations take an ordered list of areas; each entry becomes one step of the tour, shown in
 * list order starting from the first.
 */
public interface ContextualHelp {

    /**
     * @param contextualHelpAreas    Contextual Help Area structures
     * @param contextualHelpDelegateListener actionPre: Runs callback action before displaying a contextual help
     *                                       step.
     *                                       actionPost: Runs callback action after closing the contextual
     *                                       help view.
     */
    void showContextualHelp(List<ContextualHelpArea> contextualHelpAreas,
                            ContextualHelpDelegate.ContextualHelpDelegateListener contextualHelpDelegateListener);

}
