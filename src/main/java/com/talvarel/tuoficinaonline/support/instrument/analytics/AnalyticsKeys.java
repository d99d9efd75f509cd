/*
 * Holds the constant strings and numbers that GoogleTracker and callers of Tracker use to name
 * analytics hits: dimension indices, event categories, actions and labels, group and screen names.
 * It also holds two lookup maps that turn a contract type or a consumption flag into dimension
 * text. All fields of an interface are implicitly public, static and final, but the two maps can
 * still be changed at runtime.
 */
package com.talvarel.tuoficinaonline.support.instrument.analytics;

import com.talvarel.tuoficinaonline.domain.model.ContractType;

import java.util.HashMap;
import java.util.Map;

public interface AnalyticsKeys {

    // Session timeout in seconds (10 minutes)
    long TRACKING_SESSION_TIMEOUT = 600;

    /**
     * Tracker field key under which GoogleTracker stores the group name before each screen view.
     * Because the value stays on the tracker, later hits carry it as well.
     */
    String TRACKER_KEY_GROUP = "&cg1";

    // Definitions for dimensions
    Integer CUSTOM_DIMENSION_INDEX_UID = 2;
    /**
     * Each index is a key in GoogleTracker's dimension map and is copied onto every hit under that
     * number. The shown indices run from 2 to 10, and none of them is 1.
     */
    Integer CUSTOM_DIMENSION_INDEX_CLIENT_TYPE = 3;
    Integer CUSTOM_DIMENSION_INDEX_CONTRACT_TYPE = 4;
    Integer CUSTOM_DIMENSION_INDEX_POSTAL_CODE = 5;
    Integer CUSTOM_DIMENSION_INDEX_CONTRACT_NUMBER = 6;
    Integer CUSTOM_DIMENSION_INDEX_SOCIETY = 7;
    Integer CUSTOM_DIMENSION_INDEX_RATE = 8;
    Integer CUSTOM_DIMENSION_INDEX_ANTIQUE = 9;
    Integer CUSTOM_DIMENSION_INDEX_PROFILE = 10;

    /**
     * Event categories. GoogleTracker sends ERROR with each of its three error reports.
     */
    interface Category {
        String CONVERSION = "Conversion";
        String INTERACTION = "Interaccion";
        String ERROR = "Error";
    }

    /**
     * Group names passed as groupKey to sendNavigationTracking.
     */
    interface Group {
        String HOME = "Inicio";
        String CONSUMPTION = "Consumo";
        String INVOICES = "Facturas";
        String CONTACT = "Contacto";
        String ITEMIZATION = "Itemizacion";
        String TPV = "TPV";
        String USER_ACCOUNT = "Cuenta";
        String PROFILE = "Mi perfil";
        String ACCESS = "Acceso";
    }

    /**
     * Event labels. EMPTY is also what GoogleTracker returns for a contract type that has no entry
     * in contractTypeMap.
     */
    interface Label {
        String ACCESS = "Acceso";
        String REGISTER = "Registro";
        String PASSWORD = "Contraseña";
        String EMPTY = "";
        String STEP_ONE = "Step1";
        String STEP_TWO = "Step2";
        String PRINT = "Huella";
    }

    interface RateAppLabel {
        String RATED = "Valorada";
        String RATE_LATER = "Valorar más tarde";
        String NO_RATE = " No valorar";
    }

    /**
     * Event actions. BACKEND, PARSER and PUSH are the actions GoogleTracker uses for network,
     * parse and push errors.
     */
    interface Action {
        String LOGIN = "Login";
        String LOGOUT = "Logout";
        String REGISTER = "Registro";
        String CHANGE_CONTRACT = "Cambio contrato activo";
        String DAILY_CONSUMPTION = "Desglose diario consumo";
        String DAILY_INVOICE = "Desglose diario factura";
        String DOWNLOAD_PDF = "Descarga Factura PDF";
        String REQUEST_SEND_EMAIL = "No he recibido email";
        String CALL_CENTER = "Llamada";
        String CONTACT = "Contacto";
        String BACKEND = "Llamada a servicios";
        String PARSER = "Formato de datos";
        String PUSH = "Notificaciones push";
        String VIVIT_BANNER = "BannerVivit";
        String VIVIT_HEADER = "CabeceraVivit";
        String ITEMIZATION_CHANGE_DATE = "Detalle de electrodoméstico cambio de fecha";
        String ITEMIZATION_DIALOG_TO_WIZARD = "Popup desag - Inicio Perfil";
        String ITEMIZATION_DIALOG_SHOW_LATER = "Popup desag - En otro momento";
        String ITEMIZATION_DIALOG_DONT_SHOW = "Popup desag - No me interesa";
        String DASHBOARD_TO_WIZARD = "Dashboard - Inicio Perfil";
        String PROFILE_COMPLETED = "Perfil completado";
        String RATE_APP = "Valoración";
        String SHOW_RATE_APP = "Mostrar valorar la app";
    }

    /**
     * Screen names passed to sendNavigationTracking.
     */
    interface Screen {
        String REGISTER = "Crear cuenta";
        String REGISTER_VERIFY = "Registro";
        String REGISTER_NEW_CLIENT = "Aviso cliente";
        String DASHBOARD = "Dashboard";
        String INVOICE = "Detalle factura";
        String INVOICES = "Todas facturas";
        String LAST_INVOICE = "Ultima Factura";
        String ACCUMULATED = "Acumulado";
        String ACCUMULATED_PER_DAY = "Por días";
        String FIND_CONTRACT_NUMBER = "Explicación número contrato";
        String CONTRACTS = "Tus contratos";
        String CONTRACT_DETAIL = "Detalle de contrato";
        String CONTACT = "Contacto";
        String FAQ = "Pregunta frecuente";
        String TPV = "TPV";
        String CONTACT_FORM = "Formulario contacto";
        String CONTACT_FORM_CONFIRM = "Formulario contacto confirmación";
        String REQUEST = "Solicitud";
        String ALL_REQUEST = "Todas solicitudes";
        String CONSUMPTION_ITEMIZATION = "Por electrodoméstico";
        /**
         * This name and WIZARD_PAGE_NAME contain a %s placeholder, so they must be filled before
         * they are sent. For example, String.format(WIZARD_PAGE_NAME, "Hogar") gives "Perfilado -
         * [Hogar]".
         */
        String ITEMIZATION_DETAIL_NAME = "Detalle electrodoméstico - [%s]";
        String ITEMIZATION_DIALOG = "Aviso-Desagregación";
        String MAIN_USER_ACCOUNT = "Cuenta de Usuario";
        String PROFILE_SETTINGS = "Ajustes de mi cuenta";
        String NOTIFICATIONS = "Notificaciones";
        String WIZARD_PAGE_NAME = "Perfilado - [%s]";
        String PROFILE_WIZARD = "Configurador de perfil";
        String REQUEST_PASSWORD = "Recuperar tu contraseña";
        String REQUEST_EMAIL = "Reenvio email";
        String REQUEST_PASSWORD_CONFIRM = "Confirmacion Recuperar tu contraseña";
        String LOGIN = "Login";
        String MAINTENANCE = "Mantenimiento";
        String FAQS = "Preguntas frecuentes";
        String TOS = "Condiciones de uso";
        String WELCOME = "Bienvenida";
        String TOUR = "Tour";
        String SPLASH = "Splash";
    }

    /**
     * Double-brace initialization creates an anonymous HashMap subclass and fills it once, when
     * the interface is initialized. Each entry maps a contract type to the text sent as the
     * contract type dimension.
     */
    Map<ContractType, String> contractTypeMap = new HashMap<ContractType, String>() {{
        put(ContractType.LIGHT, "POWER");
        put(ContractType.GAS, "GAS");
        put(ContractType.NONE, "NONE");
    }};

    /**
     * Keyed by the contract's hasCurves flag, giving the text for the profile dimension. Both
     * boolean values have an entry.
     */
    Map<Boolean, String> contractProfileMap = new HashMap<Boolean, String>() {{
        put(true, "Con Consumo");
        put(false, "Sin Consumo");
    }};
}
