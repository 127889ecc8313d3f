/*
 * Checked exception that carries only a message for application-level errors.
 */
package utils.exceptions;

public class AplicacaoException extends Exception {

    public AplicacaoException(String mensagem) {
        super(mensagem);
    }
}
