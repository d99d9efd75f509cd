/*
 * Carries one notification's id, its deep-linking data, a title and a body, plus a state that is
 * either UNREAD or READ.
 */
package com.talvarel.tuoficinaonline.domain.model

data class NotificationData(val id: String,
                            val deepLinkingData: DeepLinkingData,
                            val state: State,
                            val title: String,
                            val body: String) {

    enum class State { UNREAD, READ }

}
