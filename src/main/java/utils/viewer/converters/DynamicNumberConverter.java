/*
 * JSF converter that parses typed text into a BigDecimal and formats numbers back. Both directions
 * use a DecimalFormat with '.' grouping and ',' decimals. Parsing must consume the whole trimmed
 * text, and formatting keeps exactly the value's own number of decimals.
 */
package utils.viewer.converters;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;

/**
 * Numeros no formato brasileiro: '.' separa os milhares e ',' os decimais (1.234,56)
 */
public class DynamicNumberConverter implements Converter {

    /**
     * Built anew on each call, so the fraction-digit settings made in getAsString never carry over
     * into a later parse.
     */
    private DecimalFormat getFormato() {
        DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
        simbolos.setGroupingSeparator('.');
        simbolos.setDecimalSeparator(',');
        DecimalFormat formato = new DecimalFormat("#,##0", simbolos);
        // Makes parse return a BigDecimal rather than a Long or Double.
        formato.setParseBigDecimal(true);
        return formato;
    }

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        String texto = value == null ? "" : value.trim();
        if (texto.isEmpty()) {
            return null;
        }
        ParsePosition posicao = new ParsePosition(0);
        Object numero = getFormato().parse(texto, posicao);
        // A partial parse is rejected: for "12abc" parsing stops at index 2 rather than 5, so a
        // ConverterException is thrown.
        if (numero == null || posicao.getIndex() != texto.length()) {
            throw new ConverterException(new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Conversão", "'" + value + "' não é um número"));
        }
        return numero;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        if (value == null) {
            return "";
        }
        // Goes through toString, so any Number or numeric text works; non-numeric text throws
        // NumberFormatException.
        BigDecimal numero = new BigDecimal(value.toString());
        // The scale sets the decimals: 1234.50 has scale 2 and renders as 1.234,50. A negative
        // scale, as in 1E+3, is clamped to 0 and gives 1.000.
        int decimais = Math.max(numero.scale(), 0);
        DecimalFormat formato = getFormato();
        formato.setMinimumFractionDigits(decimais);
        formato.setMaximumFractionDigits(decimais);
        return formato.format(numero);
    }
}
