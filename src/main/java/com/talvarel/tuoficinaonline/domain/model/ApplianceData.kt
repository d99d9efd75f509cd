/*
 * Describes one appliance by id, name, description and display order, together with a Type from a
 * fixed catalogue and an Ownership status.
 */
package com.talvarel.tuoficinaonline.domain.model

data class ApplianceData(
        val id: String,
        val name: String,
        val type: Type,
        val description:String,
        val ownership:Ownership,
        val order:Int) {

        enum class Ownership {
            OWNED,
            UNOWNED,
            UNKNOWN
        }

        /**
         * valueOf and name use these constant names verbatim, including spellings such as
         * TUMBLEDREYER, so renaming a constant changes the text they accept and produce.
         */
        enum class Type {
        SPACEHEATINGPOWER,
        WATERHEATINGPOWER,
        REFRIGERATOR,
        FREEZER,
        FRIDGECOMBO,
        OVEN,
        GRILL,
        KETTLE,
        TOASTER,
        DISHWASHER,
        WASHINGMACHINE,
        TUMBLEDREYER,
        IRON,
        TV,
        DVD,
        CABLEBOX,
        GAMECONSOLE,
        COMPUTER,
        TABLET,
        ELECTRICSHOWER,
        ELECTRICVEHICLE,
        POOLPUMP,
        SAUNA,
        ELECTRICCOOLING,
        OTHER,
    }
}
