/*
 * Contract for turning a possibly null link path into the DeepLinkingData that says where to
 * navigate.
 */
package com.talvarel.tuoficinaonline.core.deeplinking

import com.talvarel.tuoficinaonline.domain.model.DeepLinkingData

interface DeepLinking {
    fun getDeepLinking(path: String?): DeepLinkingData
}
