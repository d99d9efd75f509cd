package com.talvarel.tuoficinaonline.core.common;

import com.google.gson.Gson;
import com.talvarel.tuoficinaonline.domain.model.ConceptData;
import com.talvarel.tuoficinaonline.domain.model.ConsumptionElectricTypeData;
import com.talvarel.tuoficinaonline.domain.model.FixedExpenseData;
import com.talvarel.tuoficinaonline.domain.model.VariableExpenseData;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The cost figures the dashboard and invoices paint, as ConsumptionTransformer makes them from the wire. */
public class ConsumptionTransformerFiguresTest {

    private static final String TD = "DISCRIMINACIÃ“N HORARIA";

    @Test
    public void periodsAreSortedTaxesSummedWithoutTheTotalAndUnusedFreeHoursLeftOut() {
        ConsumptionNet net = new Gson().fromJson("{"
                + "\"Imp_Total_Fijo\": 12.5, \"IVA_Fijo\": 2.0, \"Imp_Electrico_Fijo\": 0.3, \"Imp_Potencia_P1\": 9.0,"
                + "\"Imp_Total_Variable\": 8.0, \"Imp_Reactiva\": 0.0, \"Detalle_Consumo\": ["
                + "{\"tipo_producto\": \"" + TD + "\", \"tipo_consumo\": \"valle\", \"Imp_Energia\": 2.0, \"IVA_Variable\": 0.4, \"Total_kWh_Cons\": 15},"
                + "{\"tipo_producto\": \"" + TD + "\", \"tipo_consumo\": \"punta\", \"Imp_Energia\": 5.0, \"IVA_Variable\": 1.0, \"Imp_Electrico_Variable\": 0.5, \"Total_kWh_Cons\": 20},"
                + "{\"tipo_producto\": \"" + TD + "\", \"tipo_consumo\": \"llano\", \"IVA_Variable\": 0.1, \"Total_kWh_Cons\": 1},"
                + "{\"tipo_producto\": \"" + TD + "\", \"tipo_consumo\": \"total\", \"Imp_Energia\": 7.0, \"IVA_Variable\": 9.0, \"Total_kWh_Cons\": 36},"
                + "{\"tipo_producto\": \"SP_HORDTO\", \"tipo_consumo\": \"gratis\", \"Imp_Energia\": 0.0, \"Total_kWh_Cons\": 0}]}", ConsumptionNet.class);
        ConsumptionTransformer transformer = new ConsumptionTransformer();

        VariableExpenseData variable = transformer.transformVariableExpense(net);
        assertEquals(8.0, variable.totalEur, 0);
        assertEquals(2.0, variable.taxesEur, 1e-9);
        List<ConceptData> concepts = variable.conceptList;
        assertEquals(3, concepts.size());
        assertEquals(ConsumptionElectricTypeData.PUNTA, concepts.get(0).getConsumptionElectricTypeData());
        assertEquals(ConsumptionElectricTypeData.LLANO, concepts.get(1).getConsumptionElectricTypeData());
        assertEquals(0.0, concepts.get(1).getAmount(), 0);
        assertEquals(ConsumptionElectricTypeData.VALLE_DIS, concepts.get(2).getConsumptionElectricTypeData());
        assertEquals(2.0, concepts.get(2).getAmount(), 0);

        FixedExpenseData fixed = transformer.transformFixedExpense(net);
        assertEquals(12.5, fixed.totalEur, 0);
        assertEquals(2.3, fixed.taxesEur, 1e-9);
        assertEquals(9.0, fixed.powerEur, 0);
    }
}
