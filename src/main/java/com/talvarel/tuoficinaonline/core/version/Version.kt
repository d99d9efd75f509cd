package com.talvarel.tuoficinaonline.core.version

import com.talvarel.tuoficinaonline.domain.model.AppVersionData
import com.talvarel.tuoficinaonline.domain.model.SectionData
import com.talvarel.tuoficinaonline.domain.model.SectionMaintenanceData
import com.talvarel.tuoficinaonline.domain.model.VersionMessageData

/**
 * Access to version checks and to the maintenance and message data they leave stored.
 */
interface Version {

    /**
     * Retorna la información de versiones de la App, y carga las listas de Mantenimiento y Mensajes.
     *
     * @param versionName Nombre de la versión de la aplicación.
     * @return Los datos con la información de versiones.
     */
    @Throws(VersionException::class)
    fun retrieveAppVersion(versionName: String): AppVersionData

    /**
     * Retorna los datos de Mantenimiento para todas las secciones.
     *
     * @return Los datos de Mantenimiento para todas las secciones.
     */
    fun getSectionMaintenanceConfigList(): List<SectionMaintenanceData>?

    /**
     * Informa si la sección de consumos está bloqueada.
     *
     * @return True si la sección está bloqueada por mantenimiento, False en caso contrario.
     */
    fun isConsumptionLocked(): Boolean

    /**
     * Informa si la sección de facturas está bloqueada.
     *
     * @return True si la sección está bloqueada por mantenimiento, False en caso contrario.
     */
    fun isInvoicesLocked(): Boolean

    /**
     * Obtiene la informacion de mantenimiento para aquella sección especificada.
     *
     * @param sectionData Sección de la cual se desea obtener información.
     * @return Los datos de Mantenimiento para aquella sección especificada.
     */
    fun getSectionMaintenandceConfig(sectionData: SectionData): SectionMaintenanceData?

    /**
     * Informa si el mensaje de Versión está activo o no.
     *
     * @return True si el mensaje de Versión está activo, False en caso contrario.
     */
    fun isVersionMessageEnabled(): Boolean

    /**
     * Obtiene el mensaje de Versión.
     *
     * @return El mensaje de Versión.
     */
    fun getVersionMessage(): VersionMessageData?
}
