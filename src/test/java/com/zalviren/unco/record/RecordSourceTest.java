/*
 * Pins the forms that RecordSource.getRecordData returns for a record type, gender and care mode.
 * It checks how many fields each form lists and whether its special, discomfort and duration parts
 * exist. The fields helper joins field names with spaces, so whole poo forms can be compared as
 * one string. It also checks the fever code in the intestine fistula poo form and two duration
 * labels from RecordViewFactory.
 */
package com.zalviren.unco.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The record form tables: which fields each gender and care mode is asked for. */
@RunWith(RobolectricTestRunner.class)
public class RecordSourceTest {

    private static String fields(RecordData data) {
        StringBuilder sb = new StringBuilder();
        for (RecordItem item : data.list) {
            sb.append(item.fieldName).append(' ');
        }
        // trim drops the space after the last name, so two forms with the same fields compare
        // equal.
        return sb.toString().trim();
    }

    @Test
    public void peeFormsFollowGenderAndMode() {
        RecordData man = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_PEE, RecordSource.GENDER_MAN, "Normal");
        // A supplement form for a woman with a null mode must list as many fields as a record form
        // for a normal man. Only the counts are compared, not the names.
        RecordData woman = RecordSource.getRecordData(RecordSource.RECORDTYPE_SUPPLEMENT_PEE, RecordSource.GENDER_WOMAN, null);
        assertEquals(fields(man).split(" ").length, fields(woman).split(" ").length);
        assertNotNull(man.special);
        assertNotNull(man.discomfort);
        assertNotNull(man.duration);

        // A catheter pee form keeps 2 fields and has neither a special nor a duration part.
        RecordData catheter = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_PEE, RecordSource.GENDER_WOMAN, "Catheter");
        assertEquals(2, catheter.list.size());
        assertNull(catheter.special);
        assertNull(catheter.duration);

        // A bladder fistula pee form lists 3 fields.
        RecordData fistula = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_PEE, RecordSource.GENDER_MAN, "BladderFistula");
        assertEquals(3, fistula.list.size());

        // A baby pee form still has a duration part, but no special part.
        RecordData baby = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_PEE, RecordSource.GENDER_MAN, "Baby");
        assertNotNull(baby.duration);
        assertNull(baby.special);
    }

    @Test
    public void pooFormsIgnoreGenderAndShareTheNormalSet() {
        String normal = fields(RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, RecordSource.GENDER_MAN, "Normal"));
        assertEquals(normal, fields(RecordSource.getRecordData(RecordSource.RECORDTYPE_SUPPLEMENT_POO, RecordSource.GENDER_WOMAN, "Catheter")));
        // A null gender still gives the normal poo fields, as do other modes and supplement forms.
        assertEquals(normal, fields(RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, null, "BladderFistula")));
        RecordData intestine = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, RecordSource.GENDER_MAN, "IntestineFistula");
        // The intestine fistula poo form differs from the normal set: 5 fields and no discomfort
        // part.
        assertEquals(5, intestine.list.size());
        assertNull(intestine.discomfort);
        assertEquals(2, RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, RecordSource.GENDER_MAN, "Baby").list.size());
        // a fresh copy on every call: changing one form leaves the next untouched
        RecordData a = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, RecordSource.GENDER_MAN, "Normal");
        // Clearing the list of one returned form must not reach the next call's result; a shared
        // list would make the comparison below fail.
        a.list.clear();
        assertEquals(normal, fields(RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, RecordSource.GENDER_MAN, "Normal")));
    }

    @Test
    public void pooFeverCodeAndDurationLabels() {
        // fever has one code in every poo set
        RecordData intestine = RecordSource.getRecordData(RecordSource.RECORDTYPE_RECORD_POO, RecordSource.GENDER_MAN, "IntestineFistula");
        // Index 4 is the fifth, and last, field of the five-field intestine form; only its item
        // keyed as fever is checked.
        for (Item item : intestine.list.get(4).datas) {
            if ("发热".equals(item.key)) {
                assertEquals("2209", item.id);
            }
        }
        // a 10 to 15 minute poo is not shown as longer than 15 minutes
        assertEquals(">10分钟", RecordViewFactory.toDurationLocalItem(RecordSource.RECORDTYPE_RECORD_POO, 700).content);
        // Taking the values as seconds, which fits the labels, 700 is about 11.7 minutes and maps
        // to >10, while 600 is exactly 10 minutes and still falls in the 5 to 10 bucket.
        assertEquals("5~10分钟", RecordViewFactory.toDurationLocalItem(RecordSource.RECORDTYPE_RECORD_POO, 600).content);
    }
}
