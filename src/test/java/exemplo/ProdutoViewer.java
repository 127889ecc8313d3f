/*
 * Configures ViewerBase for Produto. It supplies a new ProdutoSistema, the two browser columns,
 * the page and title strings, the role names that gate create, alter and delete, and the check run
 * before saving. Sorting always uses nome and gives no JPA attribute, in line with
 * ProdutoSistema's ordering by name. The remaining hooks are empty, so those stages add no
 * behaviour.
 */
package exemplo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;
import javax.persistence.metamodel.SingularAttribute;

import utils.sistemas.SistemaBase;
import utils.viewer.ColunaBrowser;
import utils.viewer.Mensagem;
import utils.viewer.TipoMensagem;
import utils.viewer.ViewerBase;

/**
 * Tela de produtos do exemplo.
 */
public class ProdutoViewer extends ViewerBase<Produto, Produto> {

    @Override
    public SistemaBase<Produto, Produto> getSistemaConfiguracao() {
        // Returns a new, empty in-memory store on every call.
        return new ProdutoSistema();
    }

    @Override
    public List<ColunaBrowser> getColunasBrowserConfiguracao() {
        // This order is the default column order; the tests expect nome,vendas for the available,
        // selected and browser columns.
        return Arrays.asList(new ColunaBrowser("nome", "STRING", null), new ColunaBrowser("vendas", "INTEGER", null));
    }

    @Override
    public Produto getNovaInstancia() {
        return new Produto();
    }

    @Override
    public Produto getNovaInstanciaDependencias() {
        return new Produto();
    }

    @Override
    public Boolean temSuporteColunasFixas() {
        // LazyBaseTest's empty-list case, which expects one blank row, runs with this set to true.
        return Boolean.TRUE;
    }

    @Override
    public String getArquivoFicha() {
        return "produtoFicha.xhtml";
    }

    @Override
    public String getArquivoBrowser() {
        return "produtoBrowser.xhtml";
    }

    @Override
    public String getTituloCompletoFicha() {
        return "Cadastro de Produto";
    }

    @Override
    public String getTituloFicha() {
        return "Produto";
    }

    @Override
    public String getTituloBrowser() {
        return "Produtos";
    }

    @Override
    public String getRoleCriar() {
        // The tests show that ROLE_ADMIN also grants all three actions without these names.
        return "ROLE_PRODUTO_CRIAR";
    }

    @Override
    public String getRoleAlterar() {
        return "ROLE_PRODUTO_ALTERAR";
    }

    @Override
    public String getRoleExcluir() {
        return "ROLE_PRODUTO_EXCLUIR";
    }

    @Override
    public Mensagem executarValidacaoGravar() {
        // A null or blank name yields an ALERT; returning null means there is no objection to
        // saving.
        if (getItem().getNome() == null || getItem().getNome().trim().isEmpty()) {
            return new Mensagem("Validação", "Informe o nome do produto", TipoMensagem.ALERT);
        }
        return null;
    }

    @Override
    public Comparable getSortFieldValue(String asFieldName, Produto t) {
        // Ignores the requested field: the sort value is always nome, matching ProdutoSistema's
        // name ordering.
        return t.getNome();
    }

    @Override
    public SingularAttribute getSortFieldSingularAttribute(String asFieldName, Produto t) {
        // No JPA attribute is supplied, and ProdutoSistema.recuperaPosicao does not read one.
        return null;
    }

    @Override
    public Map<String, Object> getFiltrosExtras() {
        // A new empty map on each call, so no extra filters reach the system.
        return new HashMap<>();
    }

    @Override
    public void executarDepoisAtualizacao() {
    }

    @Override
    public void prepararCriarExtras() {
    }

    @Override
    public void prepararAlterarExtras() {
    }

    @Override
    public void antesGravarExtras() throws Exception {
    }

    @Override
    public void rowSelectListener(ActionEvent event) {
    }

    @Override
    public void rowUnselectListener(ActionEvent event) {
    }

    @Override
    public void updateExecutado(Object arg) {
    }
}
