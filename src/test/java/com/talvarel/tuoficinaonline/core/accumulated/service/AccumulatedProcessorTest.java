/*
 * Feeds hand-written JSON answers straight into the ResponseProcessor objects that
 * AccumulatedProcessor exposes, with no network involved. The process helper wraps each string in
 * a 200 Response and returns what the processor builds. The tests pin the arithmetic of a period
 * (kWh sum, promoted share, savings) and how product types are classified for the period and for
 * single days. They also pin which empty or zero answers give null and which raise
 * NetClientException, and how reliability is read from the metadata block.
 */
package com.talvarel.tuoficinaonline.core.accumulated.service;

import com.talvarel.tuoficinaonline.domain.model.AccumulatedData;
import com.talvarel.tuoficinaonline.domain.model.AccumulatedFiablity;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionProductTypeData;
import com.talvarel.tuoficinaonline.support.netclient.NetClientException;
import com.talvarel.tuoficinaonline.support.netclient.Response;
import com.talvarel.tuoficinaonline.support.netclient.ResponseProcessor;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** AccumulatedProcessor on the backend's answers: sums, discounts, product types, empty answers, reliability. */
public class AccumulatedProcessorTest {

    static {
        // Constructs an AccumulatedProcessor once, when the class loads, before any test reads
        // processors through the static getters.
        new AccumulatedProcessor();
    }

    @Test
    public void accumulatedSumsKwhAndDiscountsAndTellsMixedDays() throws Exception {
        // Worked sum: the Normal line's 100.0 kWh plus the Gratis line's 25.5 gives 125.5. The
        // Total line carries the savings and no kWh.
        AccumulatedData data = process(AccumulatedProcessor.getAccumulated(), "{\"data\":{\"sas_acumulado\":{\"Consumos\":[{"
                + "\"Fecha_Inicio\":\"01/12/2026\",\"Fecha_Fin\":\"10/12/2026\",\"Imp_Total\":40.5,\"Detalle_Consumo\":["
                + "{\"tipo_producto\":\"SP_DOMGRAT\",\"tipo_consumo\":\"Normal\",\"Total_kWh_Cons\":100.0,\"PCT_kWh_Cons\":0.8},"
                + "{\"tipo_producto\":\"SP_DOMGRAT\",\"tipo_consumo\":\"Gratis\",\"Total_kWh_Cons\":25.5,\"PCT_kWh_Cons\":0.2},"
                + "{\"tipo_producto\":\"SP_DOMGRAT\",\"tipo_consumo\":\"Total\",\"Ahorro_prom_con_impuestos\":3.0,\"Ahorro_repsol_con_impuestos\":1.5}]}]},"
                + "\"sas_diario\":{\"Consumos\":["
                + "{\"Fecha\":\"01/12/2026\",\"Detalle_Consumo\":[{\"tipo_producto\":\"SP_DOMGRAT\",\"tipo_consumo\":\"Normal\",\"Total_kWh_Cons\":1.0}]},"
                + "{\"Fecha\":\"02/12/2026\",\"Detalle_Consumo\":[{\"tipo_producto\":\"2.0TD\",\"tipo_consumo\":\"Punta\",\"Total_kWh_Cons\":1.0}]}]}}}");
        assertEquals(125.5, data.totalKwh, 1e-9);
        assertEquals(40.5, data.totalEur, 0);
        // countDays comes from the start and end dates counted inclusively, the first through the
        // tenth day, giving 10, even though only two daily rows are sent.
        assertEquals(10, data.countDays);
        // The promoted share is the Gratis line's PCT_kWh_Cons of 0.2 times 100, giving exactly
        // 20.0. Recomputing it from kWh would give 25.5 / 125.5, about 20.3.
        assertEquals(20.0, data.promotedPercent, 1e-9);
        // The two savings fields on the Total line add up: 3.0 + 1.5 = 4.5.
        assertEquals(4.5, data.totalSavingWithTaxes, 1e-9);
        // Every period line is SP_DOMGRAT, so the period is SMART_PRODUCT. The daily rows mix
        // SP_DOMGRAT and 2.0TD, so the days are MIXED.
        assertEquals(ConsumptionProductTypeData.SMART_PRODUCT, data.accumulatedProductTypeData);
        assertEquals(ConsumptionProductTypeData.MIXED, data.dailyProductTypeData);
        assertEquals(2, data.dailyConsumption.size());
    }

    @Test
    public void emptyAnswersGiveNothingOrAreRejected() throws Exception {
        // An accumulated answer with no consumption yields null rather than an exception; callers
        // must check for null.
        assertNull(process(AccumulatedProcessor.getAccumulated(), "{\"data\":{\"sas_acumulado\":{\"Consumos\":[]},\"sas_diario\":{\"Consumos\":[]}}}"));
        try {
            process(AccumulatedProcessor.getAccumulatedDates(), "{\"data\":{\"Consumos\":[]}}");
            fail();
        } catch (NetClientException expected) {
            // no consumption dates: no interval
        }
        try {
            // The answer is well formed, but an Imp_Total of 0.0 is refused the same way as a
            // missing forecast.
            process(AccumulatedProcessor.getNextInvoice(), "{\"data\":{\"Consumos\":[{\"Imp_Total\":0.0,\"Fecha_Prevista\":\"30/12/2026\"}]}}");
            fail();
        } catch (NetClientException expected) {
            // a forecast of nothing is no forecast
        }
    }

    @Test
    public void dataIsReliableOnlyWhenTheBackendSaysOne() throws Exception {
        // A SAS_invoice_data_fiability value of 1 in the metadata marks the data as reliable; the
        // value 0 checked below does not.
        AccumulatedFiablity reliable = process(AccumulatedProcessor.getAccumulatedFiability(),
                "{\"data\":{\"last_invoice_end_date\":\"30/11/2026\"},\"metadata\":{\"SAS_invoice_data_fiability\":1}}");
        assertTrue(reliable.getFiability());
        // The date is parsed with the dd/MM/yyyy pattern in the default time zone, so both sides
        // of the comparison fall on the same midnight.
        assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").parse("30/11/2026"), reliable.getLastInvoiceEndDate());
        assertFalse(process(AccumulatedProcessor.getAccumulatedFiability(),
                "{\"data\":{\"last_invoice_end_date\":\"30/11/2026\"},\"metadata\":{\"SAS_invoice_data_fiability\":0}}").getFiability());
        // With no metadata and no date, the answer still parses: reliability is false and the last
        // invoice end date is null.
        AccumulatedFiablity bare = process(AccumulatedProcessor.getAccumulatedFiability(), "{\"data\":{}}");
        assertFalse(bare.getFiability());
        assertNull(bare.getLastInvoiceEndDate());
    }

    /**
     * The status is 200 and the body is the JSON as UTF-8 bytes, so only the body parsing is
     * tested.
     */
    private static <T> T process(ResponseProcessor<T> processor, String json) throws NetClientException {
        return processor.process(new Response.Builder(200).message(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))).build());
    }
}
