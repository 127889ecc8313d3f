/*
 * Exercises ViewerBase through ProdutoViewer on the ViewerTeste fixture. It checks the create,
 * alter and delete cycle, and how failures show as FacesMessages with the innermost cause and mark
 * validation as failed. It also checks which message flags each TipoMensagem turns on, how roles
 * and selection gate actions, cancel and refresh, and column choice with its converter. Search
 * columns, the PDF and XLS export hooks, the search dialog and observer notifications are covered
 * too. Some tests replace viewer.sistema with an anonymous ProdutoSistema subclass to force
 * errors; mensagens() and notificacoes collect what each action produced.
 */
package utils.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.faces.component.html.HtmlForm;
import javax.faces.component.html.HtmlInputText;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.primefaces.component.api.DynamicColumn;
import org.primefaces.component.api.UIColumn;
import org.primefaces.component.columns.Columns;
import org.primefaces.component.datatable.DataTable;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

import exemplo.Produto;
import exemplo.ProdutoSistema;
import utils.exceptions.AplicacaoException;
import utils.viewer.converters.ColunaBrowserConverter;

public class ViewerCoreTest extends ViewerTeste {

    @Test
    public void criaGravaSelecionaENotifica() throws Exception {
        // prepararCriar opens the form in inclusion mode with a new, unsaved item.
        viewer.prepararCriar(null);
        Produto item = viewer.getItem();
        assertTrue(viewer.getFichaAtivado() && viewer.isIncluindo() && item.getUuid() == null);
        item.setNome("Caneta");
        // On success the item has a uuid and becomes the selection, the browser shows again, and a
        // single CRIADO notification carries the same object.
        viewer.cria(null);
        assertEquals("Caneta", viewer.sistema.recuperaPorUuid(item.getUuid()).getNome());
        assertSame(item, viewer.getSelecionado());
        assertTrue(viewer.getBrowserAtivado() && !viewer.getFichaAtivado());
        // The format is action, then the item's getDisplay text in quotes, then the success text.
        assertEquals("Criação: 'Caneta' Salvo com sucesso.\n", mensagens());
        assertEquals(TipoNotificacao.CRIADO, notificacoes.get(0).getTipo());
        assertSame(item, notificacoes.get(0).getItem());
    }

    @Test
    public void criaRecusadaMostraCausaELimpaItem() throws Exception {
        // Saves first, then throws with a nested SQLException, so the reported text must come from
        // the innermost cause.
        viewer.sistema = new ProdutoSistema() {
            @Override
            public void cria(Produto objeto) throws AplicacaoException {
                super.cria(objeto);
                throw new IllegalStateException("falha na gravação", new SQLException("nome duplicado"));
            }
        };
        viewer.prepararCriar(null);
        viewer.getItem().setNome("Caneta");
        viewer.cria(null);
        // Only "nome duplicado", the root cause, appears, not the wrapper's text.
        assertEquals("Criação: Erro na gravação [nome duplicado]\n", mensagens());
        assertTrue(ctx.isValidationFailed());
        // super.cria had set a uuid; it is null again, so the item counts as unsaved and the form
        // stays open.
        assertNull(viewer.getItem().getUuid());
        assertTrue(viewer.getFichaAtivado());
        assertTrue(notificacoes.isEmpty());
    }

    @Test
    public void alteraCarregaPorUuidEGravaOuMantemFicha() throws Exception {
        Produto produto = criar("Lapis", 0);
        viewer.setSelecionado(produto);
        viewer.prepararAlterar(null);
        // The item being edited is a copy reloaded by uuid, so form edits leave the selected
        // object untouched until saved.
        assertNotSame(produto, viewer.getItem());
        assertEquals(produto.getUuid(), viewer.getItem().getUuid());
        assertTrue(viewer.getFichaAtivado() && !viewer.isIncluindo());

        viewer.getItem().setNome("");
        // validarGravar was not called, so the blank name is rejected by ProdutoSistema.validar
        // and its text appears in brackets.
        viewer.altera(null);
        assertEquals("Alteração: Erro na gravação [Nome do produto é obrigatório]\n", mensagens());
        assertTrue(ctx.isValidationFailed() && viewer.getFichaAtivado() && notificacoes.isEmpty());

        viewer.getItem().setNome("Lapis de cor");
        viewer.altera(null);
        assertEquals("Lapis de cor", viewer.sistema.recuperaPorUuid(produto.getUuid()).getNome());
        // endsWith is used because the earlier failure message from this test is also in the list.
        assertTrue(mensagens().endsWith("Alteração: 'Lapis de cor' Salvo com sucesso.\n"));
        assertTrue(viewer.getBrowserAtivado() && !viewer.getFichaAtivado());
        assertEquals(TipoNotificacao.ALTERADO, notificacoes.get(0).getTipo());
    }

    @Test
    public void excluiRemoveNotificaEVoltaAoBrowser() throws Exception {
        Produto produto = criar("Borracha", 0);
        viewer.setSelecionado(produto);
        viewer.prepararAlterar(null);
        // After prepararAlterar, prepararExcluir keeps the loaded item, and with 0 vendas it sets
        // no message.
        viewer.prepararExcluir(null);
        assertNull(viewer.getMensagemValidacao());
        assertEquals(produto.getUuid(), viewer.getItem().getUuid());
        viewer.exclui(null);
        assertNull(viewer.sistema.recuperaPorUuid(produto.getUuid()));
        assertEquals(TipoNotificacao.EXCLUIDO, notificacoes.get(0).getTipo());
        // A successful deletion clears both the selection and the item.
        assertNull(viewer.getSelecionado());
        assertNull(viewer.getItem());
        assertTrue(viewer.getBrowserAtivado() && !viewer.getFichaAtivado());
        assertEquals("Exclusão: Excluido com sucesso.\n", mensagens());
    }

    @Test
    public void exclusaoRecusadaComVinculosOuErro() throws Exception {
        Produto produto = criar("Caneta", 3);
        viewer.setSelecionado(produto);
        viewer.prepararExcluir(null);
        // With 3 vendas podeExcluir returns false, which shows as an INFO message rather than an
        // error.
        assertEquals(TipoMensagem.INFO, viewer.getMensagemValidacao().getTipo());
        assertEquals("Registro não pode ser excluído pois existem registros vinculados", viewer.getMensagemValidacao().getMensagem());

        viewer.sistema = new ProdutoSistema() {
            @Override
            public Boolean podeExcluir(Produto objeto) {
                // An exception from podeExcluir is not rethrown; its text goes into the refusal
                // message.
                throw new IllegalStateException("banco indisponível");
            }

            @Override
            public void excluir(String uuid) throws AplicacaoException {
                throw new AplicacaoException("em uso");
            }
        };
        viewer.prepararExcluir(null);
        assertEquals("Registro não pode ser excluído [banco indisponível]", viewer.getMensagemValidacao().getMensagem());
        viewer.exclui(null);
        // The AplicacaoException text is shown, validation is marked failed, no notification is
        // sent and the selection is kept.
        assertEquals("Exclusão: O registro não pode ser excluido! [em uso]\n", mensagens());
        assertTrue(ctx.isValidationFailed() && notificacoes.isEmpty());
        assertSame(produto, viewer.getSelecionado());
    }

    private List<Boolean> mostrarMensagens() {
        // The four display flags, compared as one list.
        return Arrays.asList(viewer.getMostrarMensagemValidacaoFicha(), viewer.getMostrarMensagemValidacaoInterna(),
                viewer.getMostrarMensagemAviso(), viewer.getMostraMensagemValidacaoBotaoCancelar());
    }

    @Test
    public void validarGravarMostraMensagemPeloTipo() {
        viewer.prepararCriar(null);
        viewer.validarGravar(null);
        assertEquals(TipoMensagem.ALERT, viewer.getMensagemValidacao().getTipo());
        // The ALERT for the empty name turns on only the second flag.
        assertEquals(Arrays.asList(false, true, false, false), mostrarMensagens());
        viewer.getItem().setNome("Caneta");
        viewer.validarGravar(null);
        // With a valid name validation returns null, and only the first flag is on.
        assertEquals(Arrays.asList(true, false, false, false), mostrarMensagens());
        viewer.setMensagemValidacao(new Mensagem("Aviso", "registros vinculados", TipoMensagem.INFO));
        // An INFO message turns on the last two flags instead.
        assertEquals(Arrays.asList(false, false, true, true), mostrarMensagens());
    }

    private List<Boolean> pode() {
        return Arrays.asList(viewer.getPodeCriar(), viewer.getPodeAlterar(), viewer.getPodeExcluir());
    }

    @Test
    public void podeConformePapeisESelecao() throws Exception {
        // With no roles, every action is denied.
        assertEquals(Arrays.asList(false, false, false), pode());
        container.getRequest().addUserRole("ROLE_PRODUTO_ALTERAR");
        container.getRequest().addUserRole("ROLE_PRODUTO_EXCLUIR");
        // The alter and delete roles are not enough while nothing is selected.
        assertEquals(Arrays.asList(false, false, false), pode());
        viewer.setSelecionado(criar("Caneta", 0));
        assertEquals(Arrays.asList(false, true, true), pode());
        container.getRequest().clearUserRoles();
        container.getRequest().addUserRole("ROLE_PRODUTO_CRIAR");
        // Create needs only its role, not a selection.
        assertEquals(Arrays.asList(true, false, false), pode());
        container.getRequest().clearUserRoles();
        container.getRequest().addUserRole("ROLE_ADMIN");
        // ROLE_ADMIN grants all three while an item is selected.
        assertEquals(Arrays.asList(true, true, true), pode());
    }

    @Test
    public void cancelarEAtualizarVoltamAoBrowser() throws Exception {
        HtmlForm form = new HtmlForm();
        form.setId("form");
        HtmlInputText nome = new HtmlInputText();
        nome.setId("nome");
        DataTable tabela = new DataTable();
        tabela.setId("tabela");
        form.getChildren().addAll(Arrays.asList(nome, tabela));
        ctx.getViewRoot().getChildren().add(form);

        viewer.prepararCriar(null);
        nome.setSubmittedValue("Cane");
        nome.setValid(false);
        // cancelar clears the submitted value and resets the validity of the form's inputs, so
        // stale text such as "Cane" does not come back.
        viewer.cancelar(null);
        assertTrue(viewer.getBrowserAtivado() && !viewer.getFichaAtivado());
        assertTrue(nome.getSubmittedValue() == null && nome.isValid());

        Columns colunas = new Columns();
        // Columns reordered as a user would: index 1 first, then index 0.
        tabela.setColumns(Arrays.<UIColumn>asList(new DynamicColumn(1, colunas), new DynamicColumn(0, colunas)));
        viewer.setSelecionado(criar("Caneta", 0));
        // atualizar clears the selection and rebuilds the browser columns in the table's current
        // order, vendas before nome.
        viewer.atualizar(null);
        assertNull(viewer.getSelecionado());
        assertEquals("vendas,nome", nomes(viewer.getColunasBrowser()));

        nome.setSubmittedValue("Lapis");
        // The client id "form:nome" addresses the input inside the form.
        viewer.cleanSubmittedValuesForId("form:nome");
        assertNull(nome.getSubmittedValue());
    }

    private String nomes(List<ColunaBrowser> colunas) {
        return colunas.stream().map(ColunaBrowser::getNome).collect(Collectors.joining(","));
    }

    @Test
    public void colunasDaConfiguracaoEEscolhidas() {
        assertEquals("nome,vendas", nomes(viewer.getColunasDisponiveis()));
        assertEquals("nome,vendas", nomes(viewer.getColunasSelecionadas()));
        assertEquals("nome,vendas", nomes(viewer.getColunasBrowser()));
        ColunaBrowser vendas = viewer.getColunasDisponiveis().get(1);
        viewer.setColunasSelecionadas(Arrays.asList(vendas));
        // A new column choice reaches getColunasBrowser only after selecaoColunasChange.
        viewer.selecaoColunasChange();
        assertEquals("vendas", nomes(viewer.getColunasBrowser()));

        ColunaBrowserConverter converter = viewer.getColunaBrowserConverter();
        assertEquals("vendas", converter.getAsString(ctx, null, vendas));
        assertSame(vendas, converter.getAsObject(ctx, null, "vendas"));
        // Unknown names and empty text both convert to null.
        assertNull(converter.getAsObject(ctx, null, "preco"));
        assertNull(converter.getAsObject(ctx, null, ""));
    }

    @Test
    public void buscaPelasColunasDoFiltro() {
        // With no filter column chosen, every browser column is searched.
        assertArrayEquals(new String[]{"nome", "vendas"}, viewer.getFiltroColunas());
        assertTrue(viewer.getFiltrosBusca().isEmpty());
        viewer.setFiltroValor("3");
        // The text "3" produces a search entry only for the INTEGER column vendas.
        assertEquals(Collections.singletonMap("vendas", "3"), viewer.getFiltrosBusca());
        // Vendas, listed by getColunasSemFiltro, is dropped from text filtering.
        assertArrayEquals(new String[]{"nome"}, viewer.sistema.retornarColunasFiltro(viewer.getFiltroColunas()));
        viewer.setColunasFiltroSelecionadas(Arrays.asList(new ColunaBrowser("nome", "ENTITY", "categoria")));
        // An ENTITY column filters through its nomeEntity path, giving categoria.nome.
        assertArrayEquals(new String[]{"categoria.nome"}, viewer.getFiltroColunas());
    }

    @Test
    public void exportacaoPdfEXls() throws Exception {
        Document pdf = new Document(PageSize.LETTER);
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        PdfWriter.getInstance(pdf, saida);
        // preProcessPDF switches the page size to A4 and titles the document with the browser
        // title.
        viewer.preProcessPDF(pdf);
        // The document started as LETTER, so the A4 height shows that the size changed.
        assertEquals(PageSize.A4.getHeight(), pdf.getPageSize().getHeight(), 0.01);
        pdf.add(new Paragraph("Caneta"));
        pdf.close();
        assertEquals("Produtos", new PdfReader(saida.toByteArray()).getInfo().get("Title"));

        XSSFWorkbook planilha = new XSSFWorkbook();
        XSSFSheet folha = planilha.createSheet();
        folha.createRow(0).createCell(0).setCellValue("1.000");
        Row linha = folha.createRow(1);
        linha.createCell(0).setCellValue("1.234,56");
        linha.createCell(1).setCellValue("Caneta");
        // Brazilian decimal text becomes numeric in row 1, while row 0 keeps "1.000" as text and
        // non-numeric text stays unchanged.
        viewer.postProcessXLS(planilha);
        assertEquals("1.000", folha.getRow(0).getCell(0).getStringCellValue());
        assertEquals(1234.56, linha.getCell(0).getNumericCellValue(), 0.001);
        assertEquals("Caneta", linha.getCell(1).getStringCellValue());
    }

    @Test
    public void buscaAvancadaAbreDialogo() {
        viewer.executarBuscaAvancada("buscaProduto");
        // The outcome and options are read back from FacesContext attributes: not resizable,
        // draggable, not modal, width 500, height 640.
        assertEquals("buscaProduto", ctx.getAttributes().get("dialog.outcome"));
        Map<?, ?> opcoes = (Map<?, ?>) ctx.getAttributes().get("dialog.options");
        assertEquals(Arrays.asList(false, true, false, 500, 640), Arrays.asList(opcoes.get("resizable"),
                opcoes.get("draggable"), opcoes.get("modal"), opcoes.get("width"), opcoes.get("height")));
    }

    @Test
    public void observadorRecebeNotificacaoDeAlteracao() throws Exception {
        Produto produto = criar("Caneta", 0);
        // The given object reaches observers as an ALTERADO notification.
        viewer.executarNotificacaoAlteracao(produto);
        assertEquals(TipoNotificacao.ALTERADO, notificacoes.get(0).getTipo());
        assertSame(produto, notificacoes.get(0).getItem());
    }
}
