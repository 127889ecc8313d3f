/*
 * Base class for JUnit tests of the product screen. Before each test it sets up a mocked JSF
 * container, starts a request through Exemplo, initializes a ProdutoViewer and attaches an
 * observer that records every notification. After each test it ends the request and tears the
 * container down. Subclasses use criar to store products through the viewer's sistema and
 * mensagens to read the FacesContext messages.
 */
package utils.viewer;

import java.util.ArrayList;
import java.util.List;

import javax.faces.context.FacesContext;

import org.apache.myfaces.test.mock.MockedJsfTestContainer;
import org.junit.After;
import org.junit.Before;

import exemplo.Exemplo;
import exemplo.Produto;
import exemplo.ProdutoViewer;

/**
 * Uma requisicao JSF do myfaces-test e a tela de produtos do exemplo, iniciada como o servidor faria.
 */
public abstract class ViewerTeste {

    protected MockedJsfTestContainer container;
    protected FacesContext ctx;
    protected ProdutoViewer viewer;
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    protected final List<Notificacao> notificacoes = new ArrayList<>();

    @Before
    public void iniciar() {
        container = new MockedJsfTestContainer();
        container.setUp();
        ctx = Exemplo.iniciarRequisicao(container);
        viewer = new ProdutoViewer();
        viewer.Init();
        // The observer casts each update argument to Notificacao, so any other argument type fails
        // with ClassCastException.
        viewer.addObserver(new ProdutoViewer() {
            @Override
            public void updateExecutado(Object arg) {
                notificacoes.add((Notificacao) arg);
            }
        });
    }

    @After
    public void encerrar() {
        container.endRequest();
        container.tearDown();
    }

    protected Produto criar(String nome, int vendas) throws Exception {
        Produto produto = new Produto();
        produto.setNome(nome);
        produto.setVendas(vendas);
        viewer.sistema.cria(produto);
        return produto;
    }

    protected String mensagens() {
        StringBuilder texto = new StringBuilder();
        // Each message becomes one "summary: detail" line; with no messages the result is an empty
        // string.
        ctx.getMessageList().forEach(msg -> texto.append(msg.getSummary()).append(": ").append(msg.getDetail()).append("\n"));
        return texto.toString();
    }
}
