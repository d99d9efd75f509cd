/*
 * Fragment view for the confirmation screen, given only its layout resource.
 */
package com.talvarel.tuoficinaonline.ui.feats.home.contact.contactform

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView

class ContactFormConfirmView : BaseFragmentView(R.layout.contact_form_confirm_fragment)
