/*
 * Two Mensagem kinds; the tests show each one turns on different display flags.
 */
package utils.viewer;

public enum TipoMensagem {
    INFO, ALERT
}
