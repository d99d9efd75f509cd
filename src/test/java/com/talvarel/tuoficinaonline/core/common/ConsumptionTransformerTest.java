/*
 * Parses wire-format JSON with Gson into ConsumptionNet and ConsumptionHourlyContainerNet and runs
 * ConsumptionTransformer on the results. The variable expense test checks how each tariff period
 * is placed in its slot for a given product, including what is dropped. The hourly test checks
 * that hours without an amount are left out and how a 25-hour day is relabelled. The last test
 * checks which fields make up the fixed and variable totals and taxes.
 */
package com.talvarel.tuoficinaonline.core.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvarel.tuoficinaonline.domain.model.ConceptData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionHourlyData;
import com.talvarel.tuoficinaonline.domain.model.FixedExpenseData;
import com.talvarel.tuoficinaonline.domain.model.VariableExpenseData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** ConsumptionTransformer on the backend's wire format: tariff periods, missing hours, fixed and variable cost split. */
public class ConsumptionTransformerTest {

    /**
     * Uses the same dd/MM/yyyy pattern as the wire dates, so date fields parse the way the
     * transformer receives them.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("dd/MM/yyyy").create();
    /**
     * The product name that selects the time-discrimination mapping, written exactly as it appears
     * in the wire data.
     */
    private static final String DH = "\"tipo_producto\":\"DISCRIMINACIÃ“N HORARIA\"";

    private final ConsumptionTransformer transformer = new ConsumptionTransformer();

    @Test
    public void periodsGoToTheirSlotsInTariffOrder() {
        // Time discrimination: valle is the DH valley, third slot; the total line is left out.
        VariableExpenseData dh = transformer.transformVariableExpense(GSON.fromJson("{\"Imp_Total_Variable\":9.0,\"Detalle_Consumo\":["
                + "{" + DH + ",\"tipo_consumo\":\"Valle\",\"Imp_Energia\":3.0},"
                + "{" + DH + ",\"tipo_consumo\":\"Total\",\"Imp_Energia\":9.0},"
                + "{" + DH + ",\"tipo_consumo\":\"Punta\",\"Imp_Energia\":4.0},"
                + "{" + DH + ",\"tipo_consumo\":\"Llano\",\"Imp_Energia\":2.0}]}", ConsumptionNet.class));
        // Worked example: the input order Valle 3.0, Total 9.0, Punta 4.0, Llano 2.0 comes out as
        // Punta 4.0, Llano 2.0, Valle 3.0. The Total line is dropped.
        assertEquals(Arrays.asList(ConsumptionElectricTypeData.PUNTA, ConsumptionElectricTypeData.LLANO, ConsumptionElectricTypeData.VALLE_DIS), types(dh.conceptList));
        assertEquals(Arrays.asList(4.0, 2.0, 3.0), amounts(dh.conceptList));

        // Another product: punta is the normal period and valle the second slot; a free period with no kWh is not listed.
        VariableExpenseData plain = transformer.transformVariableExpense(GSON.fromJson("{\"Detalle_Consumo\":["
                + "{\"tipo_producto\":\"2.0A\",\"tipo_consumo\":\"Valle\"},"
                + "{\"tipo_producto\":\"2.0A\",\"tipo_consumo\":\"gratis\",\"Total_kWh_Cons\":0.0,\"Imp_Energia\":1.0},"
                + "{\"tipo_producto\":\"2.0A\",\"tipo_consumo\":\"Punta\",\"Imp_Energia\":5.0}]}", ConsumptionNet.class));
        // For 2.0A the input Valle, gratis and Punta comes out as NORMAL 5.0 and VALLE 0.0. The
        // gratis line with 0 kWh is dropped even though it has an amount of 1.0.
        assertEquals(Arrays.asList(ConsumptionElectricTypeData.NORMAL, ConsumptionElectricTypeData.VALLE), types(plain.conceptList));
        // A missing amount counts 0.
        assertEquals(Arrays.asList(5.0, 0.0), amounts(plain.conceptList));
    }

    @Test
    public void hoursWithoutAmountAreLeftOutAndTheRepeatedHourIsFolded() {
        StringBuilder day = new StringBuilder("{\"Consumos\":[");
        for (int i = 0; i < 24; i++) {
            // Hour 5 is the only one without Imp_Total, so it is the one the transformer must
            // leave out.
            day.append(i > 0 ? "," : "").append("{\"Hora\":").append(i).append(i == 5 ? "" : ",\"Imp_Total\":0.1")
                    .append(",\"Total_kWh_Cons\":0.5,\"Precio\":0.2," + DH + ",\"tipo_consumo\":\"Punta\"}");
        }
        List<ConsumptionHourlyData> hours = transformer.transformConsumptionHourly(GSON.fromJson(day + "]}", ConsumptionHourlyContainerNet.class));
        assertEquals(23, hours.size());
        // With hour 5 gone, 23 entries remain, and index 5 now holds hour 6.
        assertEquals(6, hours.get(5).hour);

        // The day the clocks go back has 25 hours, numbered by index: from 03 on they are moved back one.
        StringBuilder longDay = new StringBuilder("{\"Consumos\":[");
        for (int i = 0; i < 25; i++) {
            // Twenty-five entries numbered 0 to 24 by index, with no kWh, the way the backend
            // numbers the day the clocks go back.
            longDay.append(i > 0 ? "," : "").append("{\"Hora\":").append(i).append(",\"Imp_Total\":0.1,\"Precio\":0.2}");
        }
        List<ConsumptionHourlyData> folded = transformer.transformConsumptionHourly(GSON.fromJson(longDay + "]}", ConsumptionHourlyContainerNet.class));
        List<Integer> labels = new ArrayList<>();
        for (ConsumptionHourlyData h : folded) {
            labels.add(h.hour);
        }
        // Index 3 is labelled 2, a second hour 2, and every later index is shifted back by one, so
        // the last index, 24, is labelled 23.
        assertEquals(Arrays.asList(0, 1, 2, 2, 3, 4), labels.subList(0, 6));
        assertEquals(23, (int) labels.get(24));
        // A missing price is 0, a missing kWh stays missing.
        assertEquals(0.2, folded.get(0).eurKwh, 0);
        assertEquals(null, folded.get(0).totalKwh);
    }

    @Test
    public void fixedAndVariableCostsAddTheirTaxes() {
        ConsumptionNet period = GSON.fromJson("{\"Imp_Total_Fijo\":10.0,\"Imp_Potencia_P1\":5.0,\"Imp_Potencia_P2\":1.0,\"Imp_Alquiler\":0.5,"
                + "\"IVA_Fijo\":1.5,\"Imp_Electrico_Fijo\":0.25,\"Imp_Total_Variable\":20.0,\"Detalle_Consumo\":["
                + "{" + DH + ",\"tipo_consumo\":\"Punta\",\"IVA_Variable\":1.0,\"Imp_Electrico_Variable\":0.5},"
                + "{" + DH + ",\"tipo_consumo\":\"Llano\",\"IVA_Variable\":2.0},"
                + "{" + DH + ",\"tipo_consumo\":\"Total\",\"IVA_Variable\":3.0,\"Imp_Electrico_Variable\":0.5}]}", ConsumptionNet.class);
        FixedExpenseData fixed = transformer.transformFixedExpense(period);
        // The fixed taxes are IVA_Fijo 1.5 plus Imp_Electrico_Fijo 0.25, giving 1.75. The total is
        // Imp_Total_Fijo as sent, and powerEur matches Imp_Potencia_P1.
        assertEquals(1.75, fixed.taxesEur, 1e-9);
        assertEquals(10.0, fixed.totalEur, 0);
        assertEquals(5.0, fixed.powerEur, 0);
        VariableExpenseData variable = transformer.transformVariableExpense(period);
        // The Total line's IVA 3.0 plus its electric tax 0.5 gives 3.5. The Punta and Llano lines
        // (1.0 + 0.5 + 2.0) also add up to 3.5, so this assert alone does not show which lines are
        // summed.
        assertEquals(3.5, variable.taxesEur, 1e-9);
        assertEquals(20.0, variable.totalEur, 0);
    }

    /**
     * Flattens concepts into their period types, in order, so the test can compare whole
     * sequences.
     */
    private static List<ConsumptionElectricTypeData> types(List<ConceptData> concepts) {
        List<ConsumptionElectricTypeData> types = new ArrayList<>();
        for (ConceptData c : concepts) {
            types.add(c.getConsumptionElectricTypeData());
        }
        return types;
    }

    /**
     * Flattens concepts into their amounts, in order, to line up with types().
     */
    private static List<Double> amounts(List<ConceptData> concepts) {
        List<Double> amounts = new ArrayList<>();
        for (ConceptData c : concepts) {
            amounts.add(c.getAmount());
        }
        return amounts;
    }
}
