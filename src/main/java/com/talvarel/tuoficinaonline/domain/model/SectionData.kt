/*
 * Enumerates the CONSUMPTION, INVOICES and DOCS sections, with NONE as a further value.
 */
package com.talvarel.tuoficinaonline.domain.model

enum class SectionData { CONSUMPTION, INVOICES, DOCS, NONE }
