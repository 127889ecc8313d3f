/*
 * Console demo that drives ProdutoViewer through a scripted session on a myfaces-test mock
 * container. It creates four products (one with an empty name) and lists the first page of a
 * two-row lazy DataTable. It then renames one product, tries to delete a product that has sales,
 * deletes one that has none, and lists again. Each step ends the current mock request and opens a
 * new one as ROLE_ADMIN, so the FacesMessages printed belong to that step. The static container
 * and viewer persist across all requests.
 */
package exemplo;

import java.util.Iterator;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.apache.myfaces.test.mock.MockedJsfTestContainer;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.datatable.DataTableRenderer;
import org.primefaces.context.DefaultRequestContext;
import org.primefaces.context.RequestContext;

/**
 * Uma tela de produtos sobre a biblioteca; a requisicao JSF vem do myfaces-test.
 */
public class Exemplo {

    /**
     * setUp must run before the first iniciarRequisicao, and tearDown runs last.
     */
    private static final MockedJsfTestContainer container = new MockedJsfTestContainer();
    /**
     * A single viewer for the whole run, so its list, selection and item carry over from one
     * simulated request to the next.
     */
    private static final ProdutoViewer viewer = new ProdutoViewer();

    /**
     * O que o servidor faz a cada requisicao: usuario, papeis, o renderer da tabela e o RequestContext do PrimeFaces.
     */
    public static FacesContext iniciarRequisicao(MockedJsfTestContainer container, String... roles) {
        container.startRequest();
        // Every simulated request runs under the same fixed principal name.
        container.getRequest().setUserPrincipal(() -> "maria");
        for (String role : roles) {
            container.getRequest().addUserRole(role);
        }
        FacesContext ctx = container.getFacesContext();
        ctx.getRenderKit().addRenderer(DataTable.COMPONENT_FAMILY, DataTable.DEFAULT_RENDERER, new DataTableRenderer());
        // The RequestContext is bound to the context just obtained, so it is set again after each
        // startRequest.
        RequestContext.setCurrentInstance(new DefaultRequestContext(ctx), ctx);
        return ctx;
    }

    /**
     * Closes the previous request before opening the next one, giving each step a fresh
     * FacesContext with only ROLE_ADMIN.
     */
    private static void passo(String titulo) {
        container.endRequest();
        iniciarRequisicao(container, "ROLE_ADMIN");
        System.out.println("== " + titulo);
    }

    /**
     * Prints the request's FacesMessages, then the viewer's pending validation message, if there
     * is one.
     */
    private static void mostrar() {
        Iterator<FacesMessage> mensagens = FacesContext.getCurrentInstance().getMessages();
        while (mensagens.hasNext()) {
            FacesMessage msg = mensagens.next();
            System.out.println("   mensagem: " + msg.getSummary() + ": " + msg.getDetail());
        }
        if (viewer.getMensagemValidacao() != null) {
            System.out.println("   " + viewer.getMensagemValidacao().getTipo() + ": " + viewer.getMensagemValidacao().getMensagem());
        }
    }

    /**
     * Follows the screen's order of steps: prepare a new item, fill it in, validate, and save only
     * when validation returned no message.
     */
    private static void criar(String nome, int vendas) throws Exception {
        passo("criar '" + nome + "'");
        viewer.prepararCriar(null);
        viewer.getItem().setNome(nome);
        viewer.getItem().setVendas(vendas);
        viewer.validarGravar(null);
        if (viewer.getMensagemValidacao() == null) {
            viewer.cria(null);
        }
        mostrar();
    }

    /**
     * Resets to row 0 and reloads through the table, so the lazy list is queried as for a rendered
     * page; at most two names print, while the total is the full row count.
     */
    private static void listar(DataTable tabela) {
        passo("primeira pagina");
        tabela.setFirst(0);
        tabela.loadLazyData();
        for (Produto produto : viewer.getLista().getUltimaLista()) {
            System.out.println("   " + produto.getNome() + " (vendas " + produto.getVendas() + ")");
        }
        System.out.println("   total: " + viewer.getLista().getRowCount());
    }

    /**
     * Finds the product by name in the system's full list and selects the row the lazy list
     * returns for its uuid; an unknown name leaves the selection unchanged.
     */
    private static void selecionar(String nome) {
        // ProdutoSistema ignores the sort field and the filter maps, and a null order keeps
        // ascending name order.
        for (Produto produto : viewer.sistema.recuperaTodos("nome", null, null, null)) {
            if (produto.getNome().equals(nome)) {
                viewer.setSelecionado(viewer.getLista().getRowData(produto.getUuid()));
            }
        }
    }

    public static void main(String[] args) throws Exception {
        container.setUp();
        iniciarRequisicao(container, "ROLE_ADMIN");
        // Initialised once, inside the first request, before any step uses the viewer.
        viewer.Init();

        criar("Caneta", 3);
        criar("Lapis", 0);
        criar("Borracha", 0);
        // An empty name makes validation return an ALERT, so this product is never saved and only
        // the message prints.
        criar("", 0);

        DataTable tabela = new DataTable();
        // Two rows per page, so the three saved products span two pages.
        tabela.setRows(2);
        tabela.setValue(viewer.getLista());
        viewer.setBrowserDataTable(tabela);
        listar(tabela);

        passo("alterar 'Lapis'");
        selecionar("Lapis");
        viewer.prepararAlterar(null);
        viewer.getItem().setNome("Lapis de cor");
        // The new name is not blank, so validation passes and altera saves it.
        viewer.validarGravar(null);
        viewer.altera(null);
        mostrar();

        passo("excluir 'Caneta'");
        selecionar("Caneta");
        // Caneta has 3 vendas, so prepararExcluir only sets a refusal message and no exclui
        // follows.
        viewer.prepararExcluir(null);
        mostrar();

        passo("excluir 'Borracha'");
        selecionar("Borracha");
        viewer.prepararExcluir(null);
        // Borracha has 0 vendas, so this deletion goes through.
        viewer.exclui(null);
        mostrar();

        // Only Caneta and Lapis de cor remain, so the total is 2.
        listar(tabela);
        container.endRequest();
        container.tearDown();
    }
}
