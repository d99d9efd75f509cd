/*
 * Runs ItemizationKt's processor on one JSON answer wrapped in a 200 Response. It checks the order
 * of the split, which categories are dropped, how a bare element is filled in and where the totals
 * come from.
 */
package com.talvarel.tuoficinaonline.core.appliance;

import com.talvarel.tuoficinaonline.domain.model.ItemizationData;
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData;
import com.talvarel.tuoficinaonline.support.netclient.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** ItemizationKt's grouping of the split. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceTest {

    @Test
    public void splitIsOrderedForTheViewWithoutUnknownCategories() throws Exception {
        // The input arrives as other, waterHeating, sauna, cooling, alwaysOn, cooking. Sauna is
        // not a known category, and the cooling element has only a category.
        String json = "{\"data\":{\"totalCost\":10.0,\"totalUse\":50.0,\"elements\":["
                + "{\"text\":\"Otros\",\"category\":\"other\",\"use\":5.0,\"cost\":1.0},"
                + "{\"text\":\"Agua caliente\",\"category\":\"waterHeating\",\"use\":10.0,\"cost\":2.0},"
                + "{\"text\":\"Sauna\",\"category\":\"sauna\",\"use\":1.0,\"cost\":0.5},"
                + "{\"category\":\"cooling\"},"
                + "{\"text\":\"Siempre encendido\",\"category\":\"alwaysOn\",\"use\":7.0,\"cost\":1.5},"
                + "{\"text\":\"Cocina\",\"category\":\"cooking\",\"use\":8.0,\"cost\":1.6}]}}";
        ItemizationData data = ItemizationKt.getItemizationProcessor()
                .process(new Response.Builder(200).message(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))).build());
        List<ItemizationElementData.Type> types = new ArrayList<>();
        for (ItemizationElementData e : data.getElements()) {
            types.add(e.getType());
        }
        // The output follows a fixed order, cooling, cooking, always on, water heating, other,
        // whatever the input order. The sauna element is gone.
        assertEquals(Arrays.asList(ItemizationElementData.Type.COOLING, ItemizationElementData.Type.COOKING, ItemizationElementData.Type.ALWAYS_ON,
                ItemizationElementData.Type.WATER_HEATING, ItemizationElementData.Type.OTHER), types);
        // A bare element is named after its type and counts nothing; the totals are the backend's.
        ItemizationElementData cooling = data.getElements().get(0);
        assertEquals("COOLING", cooling.getName());
        assertEquals("COOLING", cooling.getId());
        assertEquals(0.0, cooling.getPriceEuro(), 0);
        // The totals are the answer's totalCost and totalUse. The elements alone add up to 31 kWh,
        // not 50.
        assertEquals(10.0, data.getTotalPrice(), 0);
        assertEquals(50.0, data.getTotalKwh(), 0);
        // An element's text, when present, becomes its name.
        assertTrue(data.getElements().get(1).getName().equals("Cocina"));
    }
}
