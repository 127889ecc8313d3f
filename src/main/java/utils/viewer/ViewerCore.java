/*
 * Backs a JSF (Jakarta Server Faces) screen that switches between a browser panel, a table of
 * records, and a ficha panel, a form for one record, for any persistent type T, handing every
 * persistence call to the SistemaBase returned by the subclass. Init runs once after construction:
 * it fetches sistema, shows the browser and copies the configured columns into the lists that
 * drive the table. A record picked in the table becomes selecionado, and prepararCriar or
 * prepararAlterar loads item and opens the ficha. cria, altera and exclui then persist it, report
 * through FacesMessages and notify observers with a Notificacao. The class also prepares PDF and
 * XLSX exports and builds the quick-filter map from the selected filter columns.
 */
package utils.viewer;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.annotation.PostConstruct;
import javax.faces.application.FacesMessage;
import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.event.ActionEvent;
import javax.faces.event.AjaxBehaviorEvent;
import javax.persistence.metamodel.SingularAttribute;
import javax.transaction.SystemException;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.primefaces.component.api.DynamicColumn;
import org.primefaces.component.api.UIColumn;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.selectcheckboxmenu.SelectCheckboxMenu;
import org.primefaces.context.RequestContext;

import utils.exceptions.FuncoesTratamentoErro;
import utils.persistencia.dao.ObjetoPersistenteNovo;
import utils.sistemas.SistemaBase;
import utils.viewer.converters.ColunaBrowserConverter;
import utils.viewer.converters.DynamicNumberConverter;

/**
 * Subclasses supply titles, roles, column configuration, the SistemaBase and the hooks run around
 * creating, editing and saving; TD is the type passed to corLinhaColunaBrowser, while most other
 * methods work on T.
 */
public abstract class ViewerCore<T extends ObjetoPersistenteNovo, TD extends T> extends ViewerMenu implements IViewer, Observer {

    /**
     * Set only in Init from getSistemaConfiguracao, so every persistence call made before Init
     * runs hits a null field.
     */
    public SistemaBase<T, TD> sistema;
    
    // variaveis referentes ao browser
    private T selecionado;
    /**
     * The table's DataTable, held through the binding accessors; the column reordering looks the
     * table up by id instead.
     */
    private DataTable browserDataTable;
    /**
     * Text typed in the quick filter; null or empty makes getFiltrosBusca return an empty map.
     */
    private String filtroValor = null;

    /**
     * The columns ticked in the column chooser; selecaoColunasChange copies them into
     * colunasBrowser.
     */
    private List<ColunaBrowser> colunasSelecionadas;
    private List<ColunaBrowser> colunasDisponiveis;
    /**
     * The columns the table actually renders, in display order; DynamicColumn indexes point into
     * this list.
     */
    private List<ColunaBrowser> colunasBrowser;
    private SelectCheckboxMenu selecaoColunasBinding;

    /**
     * Built lazily by getColunasFiltro from the column configuration, apart from the three lists
     * above.
     */
    private List<ColunaBrowser> colunasFiltro;
    private List<ColunaBrowser> colunasFiltroSelecionadas;

    // variaveis referentes a ficha
    private T item;
    /**
     * True while the ficha holds a new record; set by doPrepararCriar, and cleared by
     * prepararAlterar and prepararExcluir.
     */
    private boolean incluindo;

    /**
     * The pending message for the form; its TipoMensagem decides which of the getMostrar flags is
     * true, and null means nothing to show.
     */
    private Mensagem mensagemValidacao;

    // variaveis de controle de visualização de painel
    private Boolean browserAtivado;
    private Boolean fichaAtivado;
    
    /**
     * Supplies the blank record that prepararCriar passes to doPrepararCriar.
     */
    public abstract T getNovaInstancia();

    public abstract String getArquivoFicha();

    public abstract String getArquivoBrowser();

    public abstract String getTituloCompletoFicha();

    public abstract String getTituloFicha();

    public abstract String getTituloBrowser();

    /**
     * Each role is tested together with ROLE_ADMIN by the matching getPode accessor.
     */
    public abstract String getRoleCriar();

    public abstract String getRoleAlterar();

    public abstract String getRoleExcluir();

    public abstract void executarDepoisAtualizacao();

    public abstract TD getNovaInstanciaDependencias();

    public abstract Boolean temSuporteColunasFixas();

    public abstract void prepararCriarExtras();

    public abstract void prepararAlterarExtras();

    /**
     * Called before sistema.cria and sistema.altera; any exception it throws stops the save and is
     * reported as a save error.
     */
    public abstract void antesGravarExtras() throws Exception;

    /**
     * Its result is stored as mensagemValidacao by validarGravar; returning null means validation
     * passed.
     */
    public abstract Mensagem executarValidacaoGravar();

    public abstract void rowSelectListener(ActionEvent event);

    public abstract void rowUnselectListener(ActionEvent event);

    /**
     * Read by preencherColunasDisponiveis and by the filter getters; null is tolerated and leaves
     * the lists empty or unset.
     */
    public abstract List<ColunaBrowser> getColunasBrowserConfiguracao();

    /**
     * Called once, in Init.
     */
    public abstract SistemaBase<T, TD> getSistemaConfiguracao();
    
    /**
     * Receives the argument of every update call from an observed subject.
     */
    public abstract void updateExecutado(Object arg);
    
    public abstract SingularAttribute getSortFieldSingularAttribute(String asFieldName, T t);

    public abstract Comparable getSortFieldValue(String asFieldName, T t);
    
    @PostConstruct
    public void Init() {
        // sistema must be set first, since the other members reach the database only through it.
        sistema = getSistemaConfiguracao();
        setBrowserAtivado(Boolean.TRUE);
        setFichaAtivado(Boolean.FALSE);
        // Done here so the table has its columns on the first render.
        preencherColunasDisponiveis();
    }

    /**
     * Check if some row was selected.
     *
     * @return true if some row was selected, false otherwise.
     */
    public boolean isSelected()
    {
        return getSelecionado() != null;
    }

    /**
     * Recurses depth-first through component and its children, resetting each input's submitted
     * value, local value and validity so the next render shows model values instead of stale user
     * input. component must be non-null.
     */
    public void cleanSubmittedValues(UIComponent component) {
        if (component instanceof EditableValueHolder) {
            EditableValueHolder evh = (EditableValueHolder) component;
            evh.setSubmittedValue(null);
            evh.setValue(null);
            evh.setLocalValueSet(false);
            evh.setValid(true);
        }
        if (component.getChildCount() > 0) {
            for (UIComponent child : component.getChildren()) {
                cleanSubmittedValues(child);
            }
        }
    }

    /**
     * id must resolve in the current view: with no match the lookup gives null and the recursive
     * clean fails on it.
     */
    public void cleanSubmittedValuesForId(String id) {
        FacesContext context = FacesContext.getCurrentInstance();
        UIComponent component = context.getViewRoot().findComponent(id);
        cleanSubmittedValues(component);
    }

    /**
     * Clears the old message and marks the form as an insert before the hook runs, so
     * prepararCriarExtras sees the new item in place.
     */
    public void doPrepararCriar(T item) {
        setMensagemValidacao(null);
        setIncluindo(true);
        setItem(item);
        prepararCriarExtras();
        setBrowserAtivado(Boolean.FALSE);
        setFichaAtivado(Boolean.TRUE);
    }

    public void prepararCriar(ActionEvent event) {
        doPrepararCriar(getNovaInstancia());
    }

    /**
     * Needs a selected row. It reloads the record by UUID through sistema instead of editing the
     * table's instance, so the form starts from stored data.
     */
    public void prepararAlterar(ActionEvent event) {
        setMensagemValidacao(null);
        setIncluindo(false);
        T item = sistema.recuperaPorUuid(selecionado.getUuid());
        setItem(item);
        prepararAlterarExtras();
        setBrowserAtivado(Boolean.FALSE);
        setFichaAtivado(Boolean.TRUE);
    }

    /**
     * Stays on the current panel. When sistema refuses, or throws, an INFO message is set (the
     * exception text comes from its first cause); otherwise the record is reloaded into item for
     * exclui to report.
     */
    public void prepararExcluir(ActionEvent event) {
        setMensagemValidacao(null);
        try {
            boolean podeExcluir = sistema.podeExcluir(selecionado);
            if (!podeExcluir) {
                Mensagem mensagem = new Mensagem("Ocorreu um erro",
                        "Registro não pode ser excluído pois existem registros vinculados", TipoMensagem.INFO);
                setMensagemValidacao(mensagem);
            } else {
                setIncluindo(false);
                T item = sistema.recuperaPorUuid(selecionado.getUuid());
                setItem(item);
            }
        } catch (Exception e) {

            Throwable erro = FuncoesTratamentoErro.retornaPrimeiraCausa(e);
            Mensagem mensagem = new Mensagem("Ocorreu um erro",
                    "Registro não pode ser excluído [" + erro.getMessage() + "]", TipoMensagem.INFO);
            setMensagemValidacao(mensagem);
        }
    }

    public void atualizarSelecionado(T item) {
        setSelecionado(item);
    }

    public void validarGravar(ActionEvent event) {
        setMensagemValidacao(executarValidacaoGravar());
    }

    /**
     * True only when no message is pending, so the form shows its own area instead of a validation
     * message.
     */
    public Boolean getMostrarMensagemValidacaoFicha() {
        return getMensagemValidacao() == null;
    }

    public Boolean getMostrarMensagemValidacaoInterna() {
        return getMensagemValidacao() != null && getMensagemValidacao().getTipo().equals(TipoMensagem.ALERT);
    }

    public Boolean getMostrarMensagemAviso() {
        return getMensagemValidacao() != null && getMensagemValidacao().getTipo().equals(TipoMensagem.INFO);
    }
    
    /**
     * True only for an INFO message; ALERT messages and no message both give FALSE.
     */
    public Boolean getMostraMensagemValidacaoBotaoCancelar() {
        if(getMensagemValidacao() != null)
            return getMensagemValidacao().getTipo().equals(TipoMensagem.INFO);
        else
            return Boolean.FALSE;
    }

    /**
     * Fills three separate lists holding the same column objects, so ticking or reordering one
     * list does not change the others. When the configuration is null the lists keep their current
     * values, which are null on the first call from Init.
     */
    public void preencherColunasDisponiveis() {
        if (getColunasBrowserConfiguracao() != null) {
            colunasDisponiveis = new ArrayList<>();
            colunasSelecionadas = new ArrayList<>();
            colunasBrowser = new ArrayList<>();
            colunasDisponiveis.addAll(getColunasBrowserConfiguracao());
            colunasSelecionadas.addAll(colunasDisponiveis);
            colunasBrowser.addAll(colunasSelecionadas);
        }
    }

    public DynamicNumberConverter getDynamicNumberConverter() {
        return new DynamicNumberConverter();
    }

    /**
     * Built anew on each call over colunasDisponiveis, so it converts only the columns held in
     * that list at the time.
     */
    public ColunaBrowserConverter getColunaBrowserConverter() {
        return new ColunaBrowserConverter(colunasDisponiveis);
    }

    /**
     * Refills colunasBrowser in place instead of replacing it, so anything holding that list sees
     * the new selection.
     */
    public void selecaoColunasChange() {
        colunasBrowser.clear();
        colunasBrowser.addAll(colunasSelecionadas);
    }

    /**
     * Maps each rendered DynamicColumn back to its ColunaBrowser through getIndex, taken as a
     * position in colunasBrowser, giving the columns in the table's current order.
     */
    public void reordenacaoColunasEvento(AjaxBehaviorEvent event) {
        DataTable tabela = (DataTable) event.getSource();
        List<UIColumn> colunas = tabela.getColumns();
        List<ColunaBrowser> novaOrdem = new ArrayList<>();
        for (UIColumn c : colunas) {
            DynamicColumn coluna = (DynamicColumn) c;
            ColunaBrowser colunaBrowser = getColunasBrowser().get(coluna.getIndex());
            novaOrdem.add(colunaBrowser);
        }
    }

    /**
     * Rebuilds colunasBrowser in the order the user dragged the columns into. Only a DataTable
     * found at ":form:tabela" with dynamic columns is handled; anything else leaves the list
     * untouched.
     */
    private void reordenarColunasBrowser() {
        FacesContext context = FacesContext.getCurrentInstance();
        UIComponent componenteTabela = context.getViewRoot().findComponent(":form:tabela");
        if (componenteTabela instanceof DataTable) {
            DataTable tabela = (DataTable) componenteTabela;
            List<UIColumn> colunas = tabela.getColumns();
            if (colunas.size() > 0) {
                if (colunas.get(0) instanceof DynamicColumn) {
                    // The new order is built in full before the clear, because each getIndex
                    // refers to a position in the old list. Example: columns rendered with indexes
                    // 2, 0, 1 give [c2, c0, c1].
                    List<ColunaBrowser> novaOrdem = new ArrayList<>();
                    for (UIColumn c : colunas) {
                        DynamicColumn coluna = (DynamicColumn) c;
                        ColunaBrowser colunaBrowser = getColunasBrowser().get(coluna.getIndex());
                        novaOrdem.add(colunaBrowser);
                    }
                    getColunasBrowser().clear();
                    getColunasBrowser().addAll(novaOrdem);
                }
            }
        }
    }

    /**
     * antesGravarExtras runs before sistema.cria, so a failing hook persists nothing. setChanged
     * is reached only after a successful create.
     */
    public void cria(ActionEvent actionEvent) throws SystemException {
        try {
            antesGravarExtras();
            sistema.cria(item);
            setChanged();
        } catch (Exception e) {
            Throwable erro = FuncoesTratamentoErro.retornaPrimeiraCausa(e);
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Criação", "Erro na gravação [" + erro.getMessage() + "]");
            // validationFailed keeps the request flagged as failed, and the return leaves the
            // ficha open with the user's input.
            FacesContext.getCurrentInstance().addMessage(null, msg);
            FacesContext.getCurrentInstance().validationFailed();
            // Resets the item's persistence state after the failed create, before the user can
            // submit the form again.
            item.clearPersistente();
            return;
        }
        // On success the new record becomes the table selection, the browser is shown again, and
        // observers get a CRIADO notification carrying the item.
        atualizarSelecionado(item);
        setBrowserAtivado(Boolean.TRUE);
        setFichaAtivado(Boolean.FALSE);
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Criação", "'" + getSelecionado().getDisplay() + "' " + "Salvo com sucesso.");
        FacesContext.getCurrentInstance().addMessage(null, msg);
        notifyObservers(new Notificacao(TipoNotificacao.CRIADO, getItem()));
    }

    /**
     * Same flow as cria, except the failure path does not reset the item's persistence state, and
     * observers get an ALTERADO notification.
     */
    public void altera(ActionEvent actionEvent) throws SystemException {
        try {
            antesGravarExtras();
            sistema.altera(getItem());
            setChanged();
        } catch (Exception e) {
            Throwable erro = FuncoesTratamentoErro.retornaPrimeiraCausa(e);
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Alteração", "Erro na gravação [" + erro.getMessage() + "]");
            FacesContext.getCurrentInstance().addMessage(null, msg);
            FacesContext.getCurrentInstance().validationFailed();
            return;
        }
        atualizarSelecionado(item);
        setBrowserAtivado(Boolean.TRUE);
        setFichaAtivado(Boolean.FALSE);
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Alteração", "'" + getSelecionado().getDisplay() + "' " + "Salvo com sucesso.");
        FacesContext.getCurrentInstance().addMessage(null, msg);
        notifyObservers(new Notificacao(TipoNotificacao.ALTERADO, getItem()));
    }

    /**
     * Needs a selected row, and usually follows prepararExcluir, which loaded item. On failure the
     * selection and panels stay as they were.
     */
    public void exclui(ActionEvent actionEvent) {
        try {
            sistema.excluir(getSelecionado().getUuid());
            setChanged();
        } catch (Exception e) {
            Throwable erro = FuncoesTratamentoErro.retornaPrimeiraCausa(e);
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
                    "Exclusão", "O registro não pode ser excluido! [" + erro.getMessage() + "]");
            FacesContext.getCurrentInstance().addMessage(null, msg);
            FacesContext.getCurrentInstance().validationFailed();
            return;
        }
        // Notifies before item is set to null, so observers receive the deleted record rather than
        // null.
        notifyObservers(new Notificacao(TipoNotificacao.EXCLUIDO, getItem()));
        setSelecionado(null);
        setItem(null);
        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
                "Exclusão", "Excluido com sucesso.");
        FacesContext.getCurrentInstance().addMessage(null, msg);
        // se visualizacao ativa for Ficha
        if (getFichaAtivado()) {
            setBrowserAtivado(Boolean.TRUE);
            setFichaAtivado(Boolean.FALSE);
            UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
            cleanSubmittedValues(viewRoot);
        }
    }

    /**
     * Marks a change and notifies observers with an ALTERADO notification for elemento, without
     * going through sistema.
     */
    public void executarNotificacaoAlteracao(T elemento) {
        setChanged();
        notifyObservers(new Notificacao(TipoNotificacao.ALTERADO, elemento));
    }

    /**
     * Saves nothing: it shows the browser and clears every input so edits left in the form are
     * dropped.
     */
    public void cancelar(ActionEvent actionEvent) throws SystemException {
        setBrowserAtivado(Boolean.TRUE);
        setFichaAtivado(Boolean.FALSE);
        UIViewRoot viewRoot = FacesContext.getCurrentInstance().getViewRoot();
        cleanSubmittedValues(viewRoot);
    }

    /**
     * Goes back to the browser, clears the selection and keeps any column order the user set by
     * dragging.
     */
    public void atualizar(ActionEvent actionEvent) throws SystemException {
        setBrowserAtivado(Boolean.TRUE);
        setFichaAtivado(Boolean.FALSE);
        setSelecionado(null);
        reordenarColunasBrowser();
    }

    @Override
    public void update(Observable o, Object arg) {
        updateExecutado(arg);
    }
    
    public Boolean getTemValidacao() {
        return Boolean.TRUE;
    }

    /**
     * @return the selecionado
     */
    public T getSelecionado() {
        return selecionado;
    }

    /**
     * @param selecionado the selecionado to set
     */
    public void setSelecionado(T selecionado) {
        this.selecionado = selecionado;
    }

    /**
     * @return the item
     */
    public T getItem() {
        return item;
    }

    /**
     * @return the incluindo
     */
    public boolean isIncluindo() {
        return incluindo;
    }

    /**
     * @param item the item to set
     */
    public void setItem(T item) {
        this.item = item;
    }

    /**
     * Allowed for ROLE_ADMIN or the subclass's create role; needs no selection.
     */
    public Boolean getPodeCriar() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        return facesContext.getExternalContext().isUserInRole("ROLE_ADMIN") || facesContext.getExternalContext().isUserInRole(getRoleCriar());
    }

    /**
     * Needs both the permission (ROLE_ADMIN or the edit role) and a selected row.
     */
    public Boolean getPodeAlterar() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        return (facesContext.getExternalContext().isUserInRole("ROLE_ADMIN") || facesContext.getExternalContext().isUserInRole(getRoleAlterar())) && isSelected();
    }

    /**
     * Same rule as getPodeAlterar, using the delete role.
     */
    public Boolean getPodeExcluir() {
        FacesContext facesContext = FacesContext.getCurrentInstance();
        return (facesContext.getExternalContext().isUserInRole("ROLE_ADMIN") || facesContext.getExternalContext().isUserInRole(getRoleExcluir())) && isSelected();
    }

    /**
     * @param incluindo the incluindo to set
     */
    public void setIncluindo(boolean incluindo) {
        this.incluindo = incluindo;
    }

    /**
     * @return the mensagemValidacao
     */
    public Mensagem getMensagemValidacao() {
        return mensagemValidacao;
    }

    /**
     * @param mensagemValidacao the mensagemValidacao to set
     */
    public void setMensagemValidacao(Mensagem mensagemValidacao) {
        this.mensagemValidacao = mensagemValidacao;
    }

    /**
     * @return the browserAtivado
     */
    public Boolean getBrowserAtivado() {
        return browserAtivado;
    }

    /**
     * @param browserAtivado the browserAtivado to set
     */
    public void setBrowserAtivado(Boolean browserAtivado) {
        this.browserAtivado = browserAtivado;
    }

    /**
     * @return the fichaAtivado
     */
    public Boolean getFichaAtivado() {
        return fichaAtivado;
    }

    /**
     * @param fichaAtivado the fichaAtivado to set
     */
    public void setFichaAtivado(Boolean fichaAtivado) {
        this.fichaAtivado = fichaAtivado;
    }

    /**
     * @return the colunasSelecionadas
     */
    public List<ColunaBrowser> getColunasSelecionadas() {
        return colunasSelecionadas;
    }

    /**
     * @param colunasSelecionadas the colunasSelecionadas to set
     */
    public void setColunasSelecionadas(List<ColunaBrowser> colunasSelecionadas) {
        this.colunasSelecionadas = colunasSelecionadas;
    }

    /**
     * @return the colunasDisponiveis
     */
    public List<ColunaBrowser> getColunasDisponiveis() {
        return colunasDisponiveis;
    }

    /**
     * @param colunasDisponiveis the colunasDisponiveis to set
     */
    public void setColunasDisponiveis(List<ColunaBrowser> colunasDisponiveis) {
        this.colunasDisponiveis = colunasDisponiveis;
    }

    /**
     * @return the colunasBrowser
     */
    public List<ColunaBrowser> getColunasBrowser() {
        return colunasBrowser;
    }

    /**
     * @param colunasBrowser the colunasBrowser to set
     */
    public void setColunasBrowser(List<ColunaBrowser> colunasBrowser) {
        this.colunasBrowser = colunasBrowser;
    }

    /**
     * @return the selecaoColunasBinding
     */
    public SelectCheckboxMenu getSelecaoColunasBinding() {
        return selecaoColunasBinding;
    }

    /**
     * @param selecaoColunasBinding the selecaoColunasBinding to set
     */
    public void setSelecaoColunasBinding(SelectCheckboxMenu selecaoColunasBinding) {
        this.selecaoColunasBinding = selecaoColunasBinding;
    }

    /**
     * @return the browserDataTable
     */
    public DataTable getBrowserDataTable() {
        return browserDataTable;
    }

    /**
     * @param browserDataTable the browserDataTable to set
     */
    public void setBrowserDataTable(DataTable browserDataTable) {
        this.browserDataTable = browserDataTable;
    }

    /**
     * Page size and title are set before open so they apply to the exported document from its
     * first page.
     */
    public void preProcessPDF(Object document) {
        Document pdf = (Document) document;
        pdf.setPageSize(PageSize.A4);
        pdf.addTitle(getTituloBrowser());
        pdf.open();
    }

    public void postProcessPDF(Object document) {
    }

    public void preProcessXLS(Object document) {
    }

    /**
     * Converts text cells below the header row into numbers written in a dotted-thousands,
     * comma-decimal format. Example: "1.234,56" becomes "1234,56", then "1234.56", which is stored
     * as the number 1234.56; "abc" fails the number test and stays text. Each cell is read with
     * getStringCellValue, so the cells are expected to hold text.
     */
    public void postProcessXLS(Object document) {
        XSSFWorkbook wb = (XSSFWorkbook) document;
        XSSFSheet sheet = wb.getSheetAt(0);
        sheet.getRow(0);
        
        Iterator<Row> rowIterator = sheet.iterator();
        // Skips the first row, the column headers.
        if (rowIterator.hasNext()) {
            rowIterator.next();
        }
        while(rowIterator.hasNext()) {
            Row row = rowIterator.next();
            Iterator<Cell> cellIterator = row.cellIterator();
            while (cellIterator.hasNext()) {
                Cell cell = cellIterator.next();
                String valor = cell.getStringCellValue();
                valor = valor.replace(".", "");
                valor = valor.replace(",", ".");

                if (!valor.isEmpty() && NumberUtils.isNumber(valor)) {
                    cell.setCellValue(Double.valueOf(valor.replace("'", "")));
                }
            }
        }
    }

    // filtros
    /**
     * @return the colunasFiltro
     */
    public List<ColunaBrowser> getColunasFiltro() {
        // Lazy on first use; it also fills colunasFiltroSelecionadas with every configured column,
        // so all filter columns start selected.
        if (colunasFiltro == null) {
            colunasFiltro = new ArrayList<>();
            if (getColunasBrowserConfiguracao() != null) {
                colunasFiltro.addAll(getColunasBrowserConfiguracao());
            }
            // inicializa lista de colunas selecionadas
            colunasFiltroSelecionadas = new ArrayList<>();
            if (getColunasBrowserConfiguracao() != null) {
                colunasFiltroSelecionadas.addAll(getColunasBrowserConfiguracao());
            }
        }
        return colunasFiltro;
    }

    /**
     * @return the colunasFiltroSelecionadas
     */
    public List<ColunaBrowser> getColunasFiltroSelecionadas() {
        // On first use this returns a copy of all configured columns, by the same path as
        // getColunasFiltro.
        if (colunasFiltroSelecionadas == null) {
            colunasFiltroSelecionadas = new ArrayList<>();
            colunasFiltroSelecionadas.addAll(getColunasFiltro());
        }
        return colunasFiltroSelecionadas;
    }

    /**
     * @param colunasFiltroSelecionadas the colunasFiltroSelecionadas to set
     */
    public void setColunasFiltroSelecionadas(List<ColunaBrowser> colunasFiltroSelecionadas) {
        this.colunasFiltroSelecionadas = colunasFiltroSelecionadas;
    }

    /**
     * Gives one field path per selected filter column at the same index: the plain name for
     * STRING, ENUMERADO, INTEGER, BIGDECIMAL and DATE, or nomeEntity + "." + nome for ENTITY (e.g.
     * "cliente.nome"). Any other tipo leaves its slot null.
     */
    public String[] getFiltroColunas() {
        if (getColunasFiltroSelecionadas() != null) {
            String[] colunas = new String[getColunasFiltroSelecionadas().size()];
            for (int i = 0; i < getColunasFiltroSelecionadas().size(); i++) {
                ColunaBrowser cb = getColunasFiltroSelecionadas().get(i);
                if (cb.getTipo().equals("STRING") || cb.getTipo().equals("ENUMERADO") || cb.getTipo().equals("INTEGER") || cb.getTipo().equals("BIGDECIMAL") || cb.getTipo().equals("DATE")) {
                    colunas[i] = cb.getNome();
                } else if (cb.getTipo().equals("ENTITY")) {
                    colunas[i] = cb.getNomeEntity() + "." + cb.getNome();
                }
            }
            return colunas;
        }
        return new String[]{};
    }

    /**
     * @return the filtroValor
     */
    public String getFiltroValor() {
        return filtroValor;
    }

    /**
     * @param filtroValor the filtroValor to set
     */
    public void setFiltroValor(String filtroValor) {
        this.filtroValor = filtroValor;
    }

    /**
     * With a non-empty filter value, maps each selected filter path that also appears in
     * sistema.getColunasSemFiltro() to that value. Paths not in that list, and null slots, are
     * left out; an empty or null value gives an empty map.
     */
    public Map<String, Object> getFiltrosBusca() {
        Map<String, Object> filtros = new HashMap();
        if (getFiltroValor() != null && !getFiltroValor().isEmpty()) {
            List<String> colunasSemFiltro = new ArrayList<>(Arrays.asList(sistema.getColunasSemFiltro()));
            for (String coluna : getFiltroColunas()) {
                if (colunasSemFiltro.contains(coluna)) {
                    filtros.put(coluna, getFiltroValor());
                }
            }
        }
        return filtros;
    }
    
    /**
     * Default row style for a cell: an empty string. Subclasses can override it to color cells per
     * column and record.
     */
    public String corLinhaColunaBrowser(ColunaBrowser column, TD item) {
        return "";
    }
    
    /**
     * Opens telaBuscaAvancada as a PrimeFaces dialog, non-modal, draggable and not resizable,
     * fixed at 500 by 640, with content filling it.
     */
    public void executarBuscaAvancada(String telaBuscaAvancada) {
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("resizable", false);
        options.put("draggable", true);
        options.put("modal", false);
        options.put("width", 500);
        options.put("maximizable", false);
        options.put("height", 640);
        options.put("contentWidth", "100%");
        options.put("contentHeight", "100%");

        RequestContext.getCurrentInstance().openDialog(telaBuscaAvancada, options, null);
    }

    /**
     * Defaults shown to the view; subclasses can override them to report how many filters are
     * active.
     */
    public Boolean getMostrarQuantidadeFiltros() {
        return Boolean.TRUE;
    }

    public Integer getQuantidadeFiltros() {
        return 0;
    }
}
