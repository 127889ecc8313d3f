/*
 * Kinds of change a Notificacao reports: an item created, altered or deleted.
 */
package utils.viewer;

public enum TipoNotificacao {
    CRIADO, ALTERADO, EXCLUIDO
}
