/*
 * Checks that LastOrderFormInfo.createFrom keeps the order's contact and address values as they
 * were at that moment, and that a Parcel round trip keeps each of them, with the unset address
 * observations staying null.
 */
package com.melrorel.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.melrorel.OrderFixtures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LastOrderFormInfoTest {

    @Test
    public void keepsTheOrdersContactAndAddressFieldsInPlace() {
        Order order = new Order(OrderFixtures.classic());
        order.setEmail("ana@example.com");
        order.setPhone("1155550000");
        order.setFullname("Ana Pérez");
        order.setStreet("Calle 1");
        order.setProvince("Buenos Aires");
        order.setDistrict("Palermo");
        order.setZipCode("1414");
        LastOrderFormInfo info = LastOrderFormInfo.createFrom(order);
        // Changing the order after the copy leaves the copy's street unchanged, so the info holds
        // its own values rather than reading through to the order.
        order.setStreet("Otra calle");
        assertEquals("Calle 1", info.getStreet());
        assertNull(info.getAddressObservations());

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before reading; otherwise reading would start
        // after the written data.
        parcel.setDataPosition(0);
        LastOrderFormInfo read = LastOrderFormInfo.CREATOR.createFromParcel(parcel);
        assertEquals("ana@example.com", read.getEmail());
        assertEquals("1155550000", read.getPhone());
        assertEquals("Ana Pérez", read.getFullname());
        assertEquals("Calle 1", read.getStreet());
        assertNull(read.getAddressObservations());
        assertEquals("Buenos Aires", read.getProvince());
        assertEquals("Palermo", read.getDistrict());
        assertEquals("1414", read.getZipCode());
    }
}
