/*
 * Checks that DynamicNumberConverter writes and reads numbers with dot thousands separators and
 * comma decimals, maps empty text to null, and rejects non-numeric text.
 */
package utils.viewer.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import javax.faces.convert.ConverterException;

import org.junit.Test;

public class DynamicNumberConverterTest {

    private final DynamicNumberConverter converter = new DynamicNumberConverter();

    @Test
    public void escreveELeNoFormatoBrasileiro() {
        // An integer gets no decimal part, while the BigDecimal keeps its two decimal places.
        assertEquals("1.234", converter.getAsString(null, null, 1234));
        assertEquals("1.234,50", converter.getAsString(null, null, new BigDecimal("1234.50")));
        assertEquals(new BigDecimal("1234.56"), converter.getAsObject(null, null, "1.234,56"));
        assertNull(converter.getAsObject(null, null, ""));
    }

    @Test(expected = ConverterException.class)
    public void textoQueNaoENumeroRecusado() {
        converter.getAsObject(null, null, "12a");
    }
}
