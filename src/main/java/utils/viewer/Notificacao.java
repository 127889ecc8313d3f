/*
 * Immutable pair of a change kind and the affected item. The item is typed as Object, so any
 * entity can travel in it.
 */
package utils.viewer;

public class Notificacao {

    private final TipoNotificacao tipo;
    private final Object item;

    public Notificacao(TipoNotificacao tipo, Object item) {
        this.tipo = tipo;
        this.item = item;
    }

    public TipoNotificacao getTipo() {
        return tipo;
    }

    public Object getItem() {
        return item;
    }
}
