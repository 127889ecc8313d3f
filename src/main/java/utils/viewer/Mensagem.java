/*
 * Immutable value holding a title, a message text and a TipoMensagem kind. All three are set once
 * in the constructor and only read afterwards.
 */
package utils.viewer;

public class Mensagem {

    private final String titulo;
    private final String mensagem;
    private final TipoMensagem tipo;

    public Mensagem(String titulo, String mensagem, TipoMensagem tipo) {
        this.titulo = titulo;
        this.mensagem = mensagem;
        this.tipo = tipo;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public TipoMensagem getTipo() {
        return tipo;
    }
}
