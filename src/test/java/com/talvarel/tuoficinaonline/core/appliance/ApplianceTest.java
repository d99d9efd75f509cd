package com.talvarel.tuoficinaonline.core.appliance;

import com.talvarel.tuoficinaonline.TestApp;
import com.talvarel.tuoficinaonline.core.auth.Auth;
import com.talvarel.tuoficinaonline.domain.model.ApplianceData;
import com.talvarel.tuoficinaonline.domain.model.ItemizationData;
import com.talvarel.tuoficinaonline.domain.model.ItemizationElementData;
import com.talvarel.tuoficinaonline.instrument.InjectorKt;
import com.talvarel.tuoficinaonline.support.netclient.Response;
import com.talvarel.tuoficinaonline.ui.feats.landing.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The appliance profile that is created when the backend has none, and ItemizationKt's grouping of the split. */
@RunWith(RobolectricTestRunner.class)
public class ApplianceTest {

    @Test
    public void aMissingProfileIsCreatedThenRead() throws Exception {
        TestApp.start();
        // The passport user's itemized contract has no profile in the backend.
        InjectorKt.inject(Auth.class).access("XA1234567", "Pasaporte1", true);
        TestApp.follow(Robolectric.buildActivity(LandingActivity.class).setup().get());
        Appliance appliance = InjectorKt.inject(Appliance.class);

        List<ApplianceData> created = appliance.getApplianceProfile();
        assertEquals(9, created.size());
        for (ApplianceData a : created) {
            assertEquals(ApplianceData.Ownership.UNKNOWN, a.getOwnership());
        }
        // Now there is one: an answer is saved and read back.
        List<ApplianceData> update = new ArrayList<>(created);
        update.set(0, created.get(0).copy(created.get(0).getId(), created.get(0).getName(), created.get(0).getType(),
                created.get(0).getDescription(), ApplianceData.Ownership.OWNED, created.get(0).getOrder()));
        appliance.updateApplianceProfile(update, false);
        assertEquals(ApplianceData.Ownership.OWNED, appliance.getApplianceProfile().get(0).getOwnership());
    }

    @Test
    public void splitIsOrderedForTheViewWithoutUnknownCategories() throws Exception {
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
        assertEquals(Arrays.asList(ItemizationElementData.Type.COOLING, ItemizationElementData.Type.COOKING, ItemizationElementData.Type.ALWAYS_ON,
                ItemizationElementData.Type.WATER_HEATING, ItemizationElementData.Type.OTHER), types);
        // A bare element is named after its type and counts nothing; the totals are the backend's.
        ItemizationElementData cooling = data.getElements().get(0);
        assertEquals("COOLING", cooling.getName());
        assertEquals("COOLING", cooling.getId());
        assertEquals(0.0, cooling.getPriceEuro(), 0);
        assertEquals(10.0, data.getTotalPrice(), 0);
        assertEquals(50.0, data.getTotalKwh(), 0);
        assertTrue(data.getElements().get(1).getName().equals("Cocina"));
    }
}
