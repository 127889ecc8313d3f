package utils.exceptions;

public class FuncoesTratamentoErro {

    /**
     * @return a causa mais interna do erro, a que iniciou a cadeia
     */
    public static Throwable retornaPrimeiraCausa(Throwable erro) {
        // A null erro throws NullPointerException. An erro with no cause is returned as is.
        Throwable causa = erro;
        while (causa.getCause() != null) {
            causa = causa.getCause();
        }
        return causa;
    }
}
