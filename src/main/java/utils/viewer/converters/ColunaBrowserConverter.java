/*
 * JSF converter between a ColunaBrowser and its nome, matching submitted text against the list
 * given to the constructor.
 */
package utils.viewer.converters;

import java.util.List;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;

import utils.viewer.ColunaBrowser;

public class ColunaBrowserConverter implements Converter {

    private final List<ColunaBrowser> colunas;

    public ColunaBrowserConverter(List<ColunaBrowser> colunas) {
        this.colunas = colunas;
    }

    @Override
    public Object getAsObject(FacesContext context, UIComponent component, String value) {
        // Null or empty text, or a null list, yields null; when two columns share a name, the
        // first in list order wins.
        if (value != null && !value.isEmpty() && colunas != null) {
            for (ColunaBrowser coluna : colunas) {
                if (value.equals(coluna.getNome())) {
                    return coluna;
                }
            }
        }
        return null;
    }

    @Override
    public String getAsString(FacesContext context, UIComponent component, Object value) {
        // Anything that is not a ColunaBrowser, null included, renders as the empty string.
        if (value instanceof ColunaBrowser) {
            return ((ColunaBrowser) value).getNome();
        }
        return "";
    }
}
