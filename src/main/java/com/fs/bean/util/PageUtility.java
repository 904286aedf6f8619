package com.fs.bean.util;

import com.fs.bean.SessionException;
import com.fs.bean.misc.Trace;
import com.fs.dev.Console;
import com.fs.dev.version.VersionAdapter;
import com.fs.dev.upload.jakarta.SmartUpload;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * Static builders for the HTML and script fragments that pages embed, plus request checks that
 * decide which page parts are shown. Each method taking a servlet request or response exists once
 * for jakarta.servlet and once for javax.servlet with the same body, so a change to one must be
 * repeated in its twin.
 */
public class PageUtility extends VersionAdapter implements Serializable {
    
    /**
     * This is the platform line separator used by most HTML builders. The script, style and link
     * builders use a literal "\n" instead, so their line endings do not follow the platform.
     */
    private static final String LF = System.getProperty("line.separator");
    
    /**
     * This is the default request parameter for displayPager, displayTablet, includeHeader,
     * includeFooter and includeMenu when no other key is given.
     */
    private static final String VERIFY_PAGER  = "fsPager";
    /**
     * This is the default request parameter for hasMerged.
     */
    private static final String VERIFY_MERGED = "fsMerged";
    
    /**
     * Creates HTML element embedding information.
     * @param fsGlobal  current GlobalBean object
     */
    public static String createAlertInfo (GlobalBean fsGlobal) {
        
        // A null bean yields an empty string, so the result can be written straight into the page.
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        
        // Information
        if(fsGlobal.getFsInformation() != null && !fsGlobal.getFsInformation().equals("")) {
            // Only the information text is shown here, and error text goes through
            // createErrorInfo. A null or empty information string produces no markup.
            buf.append("<div class=\"bs-example\">").append(LF);
            buf.append("<div class=\"alert alert-dismissable alert-info\">").append(LF);
            buf.append("<button class=\"close\" data-dismiss=\"alert\">×</button>").append(LF);
            // The text passes through BeanUtility.parseMessage before it is placed in the
            // paragraph.
            buf.append("<p>").append(BeanUtility.parseMessage(fsGlobal.getFsInformation())).append("</p>").append(LF);
            buf.append("</div>").append(LF);
            buf.append("</div>").append(LF);
        }
        
        return buf.toString();
    }
    
    /**
     * Creates HTML element embedding system messages to Alert.
     * Information is only displayed with property INFO_MESSAGE is declared in config file.
     * @param fsGlobal  current GlobalBean object
     */
    public static String createAlertMessage(GlobalBean fsGlobal) {
        
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        
        // Declaring a error message to display as alert
        String fsAlertMsg = (String)GlobalVariable.getVariable("ALERT_MESSAGE");
        // The error alert takes precedence. The information alert is considered only when
        // ALERT_MESSAGE is not "true" in any case or there is no error text, so at most one alert
        // script is produced.
        if(fsAlertMsg != null && fsAlertMsg.equalsIgnoreCase("true") && fsGlobal.getFsMessage() != null && !fsGlobal.getFsMessage().equals("")) {
        	buf.append("<script language=\"JavaScript\">").append(LF);
        	buf.append("alert(\"").append(BeanUtility.parseMessage(fsGlobal.getFsMessage())).append("\");").append(LF);
        	buf.append("</script>").append(LF);
        } else {
        	// Declaring an information message to display as alert
        	String fsInfoMsg = (String)GlobalVariable.getVariable("INFO_MESSAGE");
        	// INFO_MESSAGE must be "true" in any case; when it is absent or holds any other value,
        	// no information alert is written.
        	if(fsInfoMsg != null && fsInfoMsg.equalsIgnoreCase("true") && fsGlobal.getFsInformation() != null && !fsGlobal.getFsInformation().equals("")) {
        		buf.append("<script language=\"JavaScript\">").append(LF);
        		buf.append("alert(\"").append(BeanUtility.parseMessage(fsGlobal.getFsInformation())).append("\");").append(LF);
        		buf.append("</script>").append(LF);
        	}
        }
        
        return buf.toString();
    }
    
    /**
     * Creates HTML element for the application
     */
    public static String createApplication (HttpServletRequest request, HttpServletResponse response) {
        StringBuilder buf = new StringBuilder();
        return buf.toString();
    }
    public static String createApplication (javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) {
        StringBuilder buf = new StringBuilder();
        return buf.toString();
    }
    
    /**
     * Creates HTML control element for the application.
     */
    public static String createControl(HttpServletRequest request, HttpServletResponse response) {
        StringBuilder buf = new StringBuilder();
        // The dialog containers are written before the wait layer.
        buf.append(createDialogLayer());
        buf.append(createWaitLayer());
        return buf.toString();
    }
    /**
     * Same output as the jakarta overload above.
     */
    public static String createControl(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) {
        StringBuilder buf = new StringBuilder();
        buf.append(createDialogLayer());
        buf.append(createWaitLayer());
        return buf.toString();
    }
    
    /**
     * Creates fill table rows to get the number of displayed rows per page.
     * @param fsLines         the default line number to create
     * @param fsDefaultLines  the number of displayed rows per page
     * @param fsCols          the number of columns
     */
    public static String createDefaultLines(int fsLines, int fsDefaultLines, int fsCols) {
        StringBuilder buf = new StringBuilder();
        String fsRowclass;
        // The loop runs from fsLines to fsDefaultLines inclusive, so fsLines 8 and fsDefaultLines
        // 10 add three filler rows. When fsLines is already past fsDefaultLines nothing is added.
        for (; fsLines <= fsDefaultLines; fsLines++) {
            fsRowclass = "odd";
            // Even row numbers get the class "event" and odd ones "odd", so striping follows the
            // absolute row number and carries on from the data rows above.
            if (fsLines % 2 == 0) fsRowclass = "event";
            buf.append("<tr class=\"").append(fsRowclass).append(" drowclass\">").append(LF);
            // Each filler row has exactly fsCols empty cells; a zero or negative fsCols yields
            // rows without cells.
            for (int j=0; j<fsCols; j++) buf.append("<td>&nbsp;</td>").append(LF);
            buf.append("</tr>").append(LF);
        }
        return buf.toString();
    }
    
    /**
     * Creates standardized control layer.
     */
    public static String createDialogLayer() {
    	StringBuilder buf = new StringBuilder();
        // Both containers are written empty and hidden. Their ids are fixed, so writing this layer
        // twice on one page repeats the ids.
        buf.append("<div id=\"fsdialoglayer\" style=\"display:none;\"><span id=\"fsmsgbox\"></span></div>").append(LF);
        buf.append("<div id=\"fsacceptlayer\" style=\"display:none;\"><span id=\"fsacceptbox\"></span></div>").append(LF);
        return buf.toString();
    }
    
    /**
     * Creates HTML element embedding system messages.
     * @param fsGlobal  current GlobalBean object
     */
    public static String createErrorInfo(GlobalBean fsGlobal) {
        
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        
        // Error
        if(fsGlobal.getFsMessage() != null && !fsGlobal.getFsMessage().equals("")) {
            // Shown only for non-empty error text, which passes through parseMessage like the
            // information box.
            buf.append("<div class=\"bs-example\">").append(LF);
            buf.append("<div class=\"alert alert-dismissable alert-danger\">").append(LF);
            buf.append("<button class=\"close\" data-dismiss=\"alert\">×</button>").append(LF);
            buf.append("<p>").append(BeanUtility.parseMessage(fsGlobal.getFsMessage())).append("</p>").append(LF);
            buf.append("</div>").append(LF);
            buf.append("</div>").append(LF);
        }
        return buf.toString();
    }
    
    /**
     * Creates HTML element embedding system messages.
     * Message is not displayed when property EXCEPTION_MESSAGE is declared as false in config file.
     * @param fsGlobal        current GlobalBean object
     * @param underbanner     controlled inclusion of message just under window banner
     */
    public static String createExceptionMessage(GlobalBean fsGlobal, boolean underbanner) {
        
        if(fsGlobal == null) return "";
        
        // Whether exceptional message is configured to be displayed under banner
        String fsUnderbanner = (String)GlobalVariable.getVariable("EXCEPTION_UNDERBANNER");
        
        StringBuilder buf = new StringBuilder();
        
        // EXCEPTION_UNDERBANNER decides which call site renders the message. When the flag is not
        // "true", only a call with underbanner true writes it; when it is "true", only a call with
        // underbanner false does. A page that calls both places shows the message exactly once.
        if (underbanner) {
            if(fsUnderbanner == null || !fsUnderbanner.equalsIgnoreCase("true")) {
                String fsExceptionMsg = (String)GlobalVariable.getVariable("EXCEPTION_MESSAGE");
                // EXCEPTION_MESSAGE suppresses the block only when set to "false" in any case;
                // absent or any other value shows it. The message text is not checked for
                // emptiness before the block is written.
                if(fsExceptionMsg == null || !fsExceptionMsg.equalsIgnoreCase("false")) {
                    // The message is escaped with BeanUtility.preserveXML here, not passed through
                    // parseMessage as in the alert and information builders.
                    buf.append("<div id=\"fs_errmsg\" class=\"errmsgStyle\"><center><font color=\"red\">").append(BeanUtility.preserveXML(fsGlobal.getFsMessage())).append("</font></center></div>").append(LF);
                }
            }
        } else {
            if(fsUnderbanner != null && fsUnderbanner.equalsIgnoreCase("true")) {
                String fsExceptionMsg = (String)GlobalVariable.getVariable("EXCEPTION_MESSAGE");
                if(fsExceptionMsg == null || !fsExceptionMsg.equalsIgnoreCase("false")) {
                    buf.append("<div id=\"fs_errmsg\" class=\"errmsgStyle\"><center><font color=\"red\">").append(BeanUtility.preserveXML(fsGlobal.getFsMessage())).append("</font></center></div>").append(LF);
                }
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Creates export control layer to display over all exporting functions,
     * using the default text for the <code>Add row</code> control.
     */
    public static String createExportControlLayer() {
        // With null text the full builder takes the Add label from config.
        return createExportControlLayer(null);
    }
    
    /**
     * Creates export control layer to display over all exporting functions.
     * @param allowCustomizer <code>boolean</code> expression to show up customizer icon
     * @param allowExporter   <code>boolean</code> expression to show up exporter icon
     */
    public static String createExportControlLayer(boolean allowCustomizer, boolean allowExporter) {
        return createExportControlLayer(allowCustomizer, allowExporter, null);
    }
    
    /**
     * Creates export control layer to display over all exporting functions.
     * @param allowCustomizer <code>boolean</code> expression to show up customizer icon
     * @param allowExporter   <code>boolean</code> expression to show up exporter icon
     * @param addButtonText   <code>String</code> text for the Add row hyperlink control
     */
    public static String createExportControlLayer(boolean allowCustomizer, boolean allowExporter, String addButtonText) {
        // This shortcut always leaves out the CSV link and allows the PDF link whenever the
        // exporter is shown. It adds no prefix or addon columns and uses the default alignment.
        return createExportControlLayer(allowCustomizer, allowExporter, false, true, addButtonText, null, null, null);
    }
    
    /**
     * Creates export control layer to display over all exporting functions.
     * This method will check for the specified paramateres to use:
     * <ul>
     * <li><strong>prefixColumns</strong> : additional columns in the beginning, before <code>Add row</code> button displayed</li>
     * <li><strong>addonButtons</strong> : additional columns after <code>Add row</code> and before exporter controls displayed</li>
     * </ul>
     * @param allowCustomizer <code>boolean</code>  expression to show up customizer icon
     * @param allowExporter   <code>boolean</code>  expression to show up exporter icon
     * @param allowExportText <code>boolean</code>  expression to show up export Text icon
     * @param allowExportPDF  <code>boolean</code>  expression to show up export PDF icon
     * @param addButtonText   <code>String</code>   text for the <code>Add row</code> hyperlink control
     * @param alignment       <code>String</code>   value <code>left</code>, <code>center</code>, or <code>right</code>
     * @param addonButtons    <code>String</code>   additional buttons separated by insert button and exporter controls
     * @param prefixColumns   <code>String</code>   additional columns in the beginning, before <code>Add row</code> button displayed
     */
    public static String createExportControlLayer(boolean allowCustomizer, boolean allowExporter, boolean allowExportText, boolean allowExportPDF, String addButtonText, String alignment, String addonButtons, String prefixColumns) {
        // Adjust customizing button text
        if (addButtonText == null) {
            // When addButtonText is null, the label is chosen in this order: the fixed character
            // reference before "Add" when ADD_CONTROLLER_WITH_AWESOME_FONT is exactly "true"
            // (case-sensitive), then a non-blank ADD_CONTROLLER_BUTTON_TEXT, then plain "Add". A
            // text supplied by the caller, even an empty one, is used as is.
            Object awesome = GlobalVariable.getVariable("ADD_CONTROLLER_WITH_AWESOME_FONT");
            if (awesome != null && "true".equals(awesome.toString())) {
                addButtonText = "&#xe824; Add";
            }
            else {
                Object addtext = GlobalVariable.getVariable("ADD_CONTROLLER_BUTTON_TEXT");
                // A configured label of only spaces counts as absent; a non-blank one is used
                // untrimmed.
                if (addtext != null && addtext.toString().trim().length() > 0) {
                    addButtonText = addtext.toString();
                }
                else {
                    addButtonText = "Add";
                }
            }
        }
        
        // Direct alignment
        if (alignment == null || alignment.trim().length() <= 0) alignment = "left";
        
        // Prepare the buffer
        StringBuilder buf = new StringBuilder();
        // Column order is fixed: prefixColumns, the insert button, addonButtons, the export links,
        // the customizer link, the customizer holder and a spacer cell. prefixColumns and
        // addonButtons are inserted raw, so they must already be complete cell markup. A blank
        // alignment becomes "left", and it applies only to the insert button cell.
        buf.append("<div id=\"fsexportcontrollayer\">").append(LF);
        buf.append("\t<table id=\"fsexportcontroltable\" border=\"0\" class=\"export-control-table-class ui-state-default\">").append(LF);
        buf.append("\t\t<tr id=\"fsexportcontrolrow\">").append(LF);
        
        // Additional columns that should be displayed at the first possition before Add button
        if (prefixColumns != null && prefixColumns.trim().length() > 0) buf.append(new StringBuilder("\t\t\t").append(prefixColumns).toString());
        
        // Adding insert row
        buf.append(new StringBuilder("\t\t\t<td align=\"").append(alignment).append("\"><input type=\"button\" id=\"fsinsertbutton\" value=\"").toString()).append(addButtonText).append("\" class=\"buttoninsert\"></input></td>").append(LF);
        
        // Additional buttons related to insert like copy, duplicate, distribution, etc.
        if (addonButtons != null && addonButtons.trim().length() > 0) buf.append(new StringBuilder("\t\t\t").append(addonButtons).toString());
        
        // Adding exporter that are Excel, PDF, CSV
        if (allowExporter) {
            // The PDF and CSV links are nested under allowExporter, so their flags have no effect
            // when the exporter is off. Excel is always present when the exporter is on.
            buf.append("\t\t\t<td align=\"right\" width=\"22px\"><a id=\"excel_export_linker\" class=\"export-controlclass export-linkclass excellinkclass\" onclick=\"try { exportExcelHandler(); } catch(ex) {}\"><img id=\"excelImage\" class=\"exportimgclass excelimgclass\" src=\"../images/excel.jpg\" width=\"20px\" height=\"20px\" alt=\"Excel\" title=\"Export Excel\"/></a></td>").append(LF);
            if (allowExportPDF) {
                buf.append("\t\t\t<td align=\"right\" width=\"22px\"><a id=\"pdf_export_linker\" class=\"export-controlclass export-linkclass pdflinkclass\" onclick=\"try { exportPdfHandler(); } catch(ex) {}\"><img id=\"pdfImage\" class=\"exportimgclass pdfimgclass\" src=\"../images/pdf.jpg\" width=\"20px\" height=\"20px\" alt=\"PDF\" title=\"Export PDF\"/></a></td>").append(LF);
            }
            if (allowExportText) {
                buf.append("\t\t\t<td align=\"right\" width=\"22px\"><a id=\"csv_export_linker\" class=\"export-controlclass export-linkclass csvlinkclass\" onclick=\"try { exportCsvHandler(); } catch(ex) {}\"><img id=\"csvImage\" class=\"exportimgclass csvimgclass\" src=\"../images/csv.jpg\" width=\"20px\" height=\"20px\" alt=\"CSV\" title=\"Export CSV\"/></a></td>").append(LF);
            }
        }
        
        // Adding customizer that is used for showing and hiding columns as desired
        if (allowCustomizer) {
            buf.append("\t\t\t<td align=\"right\" width=\"22px\"><a id=\"custom_linker\" class=\"export-controlclass customlinkclass\" onclick=\"try { customizeHandler(); } catch(ex) {}\"><img id=\"customImage\" class=\"exportimgclass customimgclass\" src=\"../images/customs.png\" width=\"20px\" height=\"20px\" alt=\"Customize\" title=\"Customize\"/></a></td>");
        }
        
        // Customizer handler
        buf.append("\t\t\t<td align=\"right\" width=\"5px\"><div id=\"customizerlayer\"></div></td>");
        // The customizerlayer holder cell above is written whether or not allowCustomizer is set.
        buf.append("\t\t\t<td align=\"right\" width=\"10px\">&nbsp;</td>").append(LF);
        buf.append("\t\t</tr>").append(LF);
        buf.append("\t</table>").append(LF);
        buf.append("</div>").append(LF);
        
        return buf.toString();
    }
    
    /**
     * Creates export control layer to display over all exporting functions.
     * @param addButtonText <code>String</code> text for the <code>Add row</code> hyperlink control
     */
    public static String createExportControlLayer(String addButtonText) {
        return createExportControlLayer(addButtonText, null);
    }
    
    /**
     * Creates export control layer to display over all exporting functions.
     * @param addButtonText <code>String</code> text for the <code>Add row</code> hyperlink control
     * @param alignment     <code>String</code> value <code>left</code>, <code>center</code>, or <code>right</code>
     */
    public static String createExportControlLayer(String addButtonText, String alignment) {
        return createExportControlLayer(addButtonText, alignment, null);
    }
    
    /**
     * Creates export control layer to display over all exporting functions.
     * @param addButtonText <code>String</code> text for the <code>Add row</code> hyperlink control
     * @param alignment     <code>String</code> value <code>left</code>, <code>center</code>, or <code>right</code>
     * @param addonButtons  <code>String</code> additional buttons separated by insert button and exporter controls
     */
    public static String createExportControlLayer(String addButtonText, String alignment, String addonButtons) {
        return createExportControlLayer(addButtonText, alignment, addonButtons, null);
    }
    
    /**
     * Creates export control layer to display over all exporting functions.
     * This method will check for the specified paramateres to use:
     * <ul>
     * <li><strong>prefixColumns</strong> : additional columns in the beginning, before <code>Add row</code> button displayed</li>
     * <li><strong>addonButtons</strong> : additional columns after <code>Add row</code> and before exporter controls displayed</li>
     * </ul>
     * @param addButtonText <code>String</code> text for the <code>Add row</code> hyperlink control
     * @param alignment     <code>String</code> value <code>left</code>, <code>center</code>, or <code>right</code>
     * @param addonButtons  <code>String</code> additional buttons separated by insert button and exporter controls
     * @param prefixColumns <code>String</code> additional columns in the beginning, before <code>Add row</code> button displayed
     */
    public static String createExportControlLayer(String addButtonText, String alignment, String addonButtons, String prefixColumns) {
        // Check for enabled controlling panel
        String fsController = (String)GlobalVariable.getVariable("CONTROLLER_PANEL");
        // The panel is hidden only when CONTROLLER_PANEL is set to something other than "true";
        // when it is absent the panel is shown.
        if (fsController != null && !"true".equalsIgnoreCase(fsController)) return "";
        
        // Check for customizing panel
        String fsCustomizeController = (String)GlobalVariable.getVariable("CUSTOMIZE_CONTROLLER"); 
        
        // Check for exported panel
        String fsExporterController   = (String)GlobalVariable.getVariable("EXPORTER_CONTROLLER");
        // Each switch counts as on only when its property is "true" in any case; an absent
        // property means off.
        String fsExporterText = (String)GlobalVariable.getVariable("EXPORT_TEXT_CONTROLLER");
        String fsExporterPDF  = (String)GlobalVariable.getVariable("EXPORT_PDF_CONTROLLER");
        
        // Show control
        return createExportControlLayer((fsCustomizeController != null && "true".equalsIgnoreCase(fsCustomizeController)), (fsExporterController != null && "true".equalsIgnoreCase(fsExporterController)), (fsExporterText != null && "true".equalsIgnoreCase(fsExporterText)), (fsExporterPDF != null && "true".equalsIgnoreCase(fsExporterPDF)), addButtonText, alignment, addonButtons, prefixColumns);
    }
    
    /**
     * Creates export layer that should display over all exporting functions.
     * Exporting buttons are only displayed when variable <code>CONTROLLER_PANEL</code> is 'true'
     * and <code>EXPORTER_CONTROLLER</code> is not 'false':<br>
     * <ul>
     * <li>Excel exporter is always displayed</li>
     * <li><strong>EXPORT_PDF_CONTROLLER</strong> should also value with <code>true</code> for exporting pdf.</li>
     * </ul>
     */
    public static String createExportLayer() {
        // Check for enabled controlling panel
        String fsController = (String)GlobalVariable.getVariable("CONTROLLER_PANEL");
        
        // Check for exported panel
        String fsExporterController   = (String)GlobalVariable.getVariable("EXPORTER_CONTROLLER");
        
        StringBuilder buf = new StringBuilder();
        // The hidden, absolutely positioned layer div is always written, and only its table
        // depends on config. An empty hidden div results when exporting is off.
        buf.append("<div id=\"fsexportlayer\" style=\"display:none; position:absolute; left:1px; top:1px;\">").append(LF);
        // Requires CONTROLLER_PANEL to be "true" in any case, so unlike createExportControlLayer
        // an absent property hides the table. EXPORTER_CONTROLLER must also not be exactly
        // "false"; that comparison is case-sensitive.
        if (fsController != null && "true".equalsIgnoreCase(fsController) && (fsExporterController == null || !"false".equals(fsExporterController))) {
            String fsExporterPDF  = (String)GlobalVariable.getVariable("EXPORT_PDF_CONTROLLER");
            
            buf.append("\t<table id=\"fsexporttable\" border=\"0\">").append(LF);
            buf.append("\t\t<tr>").append(LF);
            buf.append("\t\t\t<td align=\"right\" width=\"22px\"><a id=\"export_excel_linker\" class=\"exportclass excellinkclass\" onclick=\"try { exportExcelHandler(); } catch(ex) {}\"><img id=\"excelExpImage\" class=\"exportimgclass excelimgclass\" src=\"../images/excel.jpg\" width=\"20px\" height=\"20px\" alt=\"Excel\"/></a></td>").append(LF);
            if (fsExporterPDF != null && "true".equalsIgnoreCase(fsExporterPDF)) {
                buf.append("\t\t\t<td align=\"right\" width=\"22px\"><a id=\"export_pdf_linker\" class=\"exportclass pdflinkclass\" onclick=\"try { exportPdfHandler(); } catch(ex) {}\"><img id=\"pdfExpImage\" class=\"exportimgclass pdfimgclass\" src=\"../images/pdf.jpg\" width=\"20px\" height=\"20px\" alt=\"Pdf\"/></a></td>").append(LF);
            }
            // The close link refers to the layer by the name fsexportlayer, which must stay equal
            // to the div id above.
            buf.append("\t\t\t<td align=\"center\" width=\"20px\"><a id=\"export_close_linker\" class=\"exportclass closelinkclass\" onclick=\"try { hideLayer(fsexportlayer); } catch(ex) {}\"><img id=\"closeExpImage\" class=\"exportimgclass closeimgclass\" src=\"../images/close.gif\" width=\"12px\" height=\"12px\" alt=\"Close\"/></a></td>").append(LF);
            buf.append("\t\t</tr>").append(LF);
            buf.append("\t</table>").append(LF);
        }
        buf.append("</div>").append(LF);
        return buf.toString();
    }
    
    /**
     * Creates Link styles defined by <code>fsStyles</code>. Default location of css files prefixed with <code>../css/theme_</code>.
     * @param fsAccessor  current AccessorBean object
     */
    public static String createLinkStyles(AccessorBean fsAccessor) {
        // Plain .css names get the "theme_" prefix.
        return createLinkStyles(fsAccessor, "theme_");
    }
    
    /**
     * Creates Link styles defined by <code>fsStyles</code>.
     * @param fsAccessor  current AccessorBean object
     * @param prefix      prefix for style
     */
    public static String createLinkStyles(AccessorBean fsAccessor, String prefix) {
        
        if(fsAccessor == null) return "";
        
        StringBuilder buf = new StringBuilder();
        
        // A missing or blank fsStyles variable yields an empty string.
        String fsStyles = fsAccessor.getFsVar("fsStyles");
        if(fsStyles != null && fsStyles.trim().length() > 0) {
            StringTokenizer token = new StringTokenizer(fsStyles, ",");
            int    i = 0;
            String fsLinker;
            while(token.hasMoreTokens()) {
                fsLinker = token.nextToken();
                // Tokens are split on commas and not trimmed, so a space after a comma stays in
                // the path. Entries containing '/' are taken as paths and left unchanged.
                if(fsLinker.indexOf('/') < 0) {
                    // A name with ".css" after its first character is a stylesheet under ../css/
                    // with the prefix, so "blue.css" with prefix "theme_" gives
                    // "../css/theme_blue.css"; a null prefix adds nothing. Any other name, such as
                    // "smoothness", is a jQuery theme folder and gives
                    // "../jquery/themes/smoothness/jquery-ui-1.8.2.custom.css".
                    if(fsLinker.indexOf(".css") > 0) {
                        fsLinker = new StringBuilder("../css/").append((prefix != null ? prefix : "")).append(fsLinker).toString();
                    } else {
                        // assumes as folder directory of jquery themes
                        fsLinker = new StringBuilder("../jquery/themes/").append(fsLinker).append("/jquery-ui-1.8.2.custom.css").toString();
                    }
                }
                // Each tag already ends with "\n" and later tags get another one before them, so
                // consecutive links are separated by a blank line.
                if(i > 0) buf.append("\n");
                buf.append("<link href=\"").append(fsLinker).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
                i++;
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Creates main scripts defined by property <code>MAIN_SCRIPT_FILE</code> on config file or var file.
     * @param accessor <code>AccessorBean</code>  object instance
     */
    public static String createMainScript(AccessorBean accessor) {
    	// Reads MAIN_SCRIPT_FILE with no default list, so nothing is written when the property is
    	// missing.
    	return PageUtility.createScripts("MAIN_SCRIPT_FILE", null);
    }
    
    /**
     * Creates paging line (from 1 to n depends on the limit) from user request parameter. It used specified <code>fsChapter</code> from request parameter.
     * @param fsGlobal <code>GlobalBean</code> current GlobalBean object
     * @param fsRows   <code>int</code>        the number of Rows in the result
     */
    public static String createPageWithLimit(GlobalBean fsGlobal, int fsRows) {
        
        // Page numbers are 1-based. fsPages is the current page from the bean and fsChapters the
        // rows per page; with fsRows 0 no page numbers are written.
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        String table = "<table id=\"fspagertable\" class=\"page-table-class\"><tr class=\"page-row-class\">";
        int fsPageNumber = 0;
        int fsPageNo     = 0;
        int fsTotalPage  = 0;
        int fsPages      = fsGlobal.parseFsPage();
        int fsChapters   = fsGlobal.parseFsChapter();
        // The page loops step by fsChapters and would not end for a zero or negative step, so a
        // non-positive page size with rows present yields no pager at all. With fsRows 0 the loops
        // do not run, and the page-size check does not apply.
        if(fsChapters<=0 && fsRows>0) return "";
        
        // fsTotalPage is the page count rounded up. For example, 25 rows at 10 per page give 3
        // pages and 30 rows give 3.
        for(int i=0; i<fsRows; i+=fsChapters) fsTotalPage++;
        // When the rows divide evenly and the requested page lies past the end, step back one
        // page. With 30 rows at 10 per page, page 4 is shown as page 3. Only one step back is
        // taken, and uneven counts are left alone, so 25 rows with page 4 keep page 4.
        if (fsRows > 0) {
            int mod = (fsRows % fsChapters);
            if (mod == 0) {
                int numOfPages = (fsRows / fsChapters);
                if (fsPages > numOfPages) fsPages--;
            }
        }
        
        // the new current start
        int fsCounter = 0;
        int fsLimit   = fsGlobal.parseFsLimit();
        // A non-positive limit falls back to the page size, so with 10 rows per page the window
        // holds 10 page links.
        if(fsLimit<=0) fsLimit = fsGlobal.parseFsChapter();
        // Counts the complete windows of fsLimit pages that lie before the current page, and
        // fsPreviousPage becomes the last page of the window before it. With limit 5 and page 12
        // the counter reaches 2, fsPreviousPage is 10 and the window shows 11 to 15. Page 10 gives
        // a counter of 1, fsPreviousPage 5 and a window of 6 to 10, so a window boundary page
        // belongs to the lower window.
        for(int fsStartIdx=fsPages; fsStartIdx>fsLimit; fsStartIdx-=fsLimit) fsCounter++;
        int fsPreviousPage = fsCounter * fsLimit;
        
        // First and previous links appear only when the current page is beyond the first window.
        // "First" always targets page 1, and "previous" targets the last page of the prior window.
        if(fsLimit>0 && fsPages>fsLimit) {
            buf.append(table);
            buf.append("<td class=\"page-column-class\">");
            // The bare fsPage and submit names resolve through the enclosing form in the inline
            // handler's scope. The pager must therefore be placed inside the form that holds the
            // fsPage field.
            buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; fsPage.value='1'; submit();\">|&lt;</A>");
            buf.append("</td>").append(LF);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; fsPage.value='").append(fsPreviousPage).append("'; submit();\">&lt;&lt;</A>");
            buf.append("</td>").append(LF);
            // The table opening is kept in this variable and written before whichever cell comes
            // first, then cleared. The opening tag therefore appears once, and only when at least
            // one cell is written.
            table = "";
        }
        
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            if(fsLimit>0) {
                // Pages in earlier windows are counted but not written, so fsPageNumber always
                // holds the absolute page number and not the position inside the window.
                if(fsPageNumber<=fsPreviousPage) continue;
                // fsPageNo counts only the links written in the current window. The first page
                // past the limit does not get a number of its own; it becomes the "next" link
                // instead, and the loop stops there.
                if(fsLimit<(++fsPageNo)) {
                    // The "next" link goes to the last page of the following window, capped at the
                    // page total. With limit 5 and a window of 11 to 15, the link is built at page
                    // 16 and targets 20, or the total if that is smaller. Selecting page 20
                    // recomputes fsPreviousPage as 15, so the next render shows 16 to 20 with 20
                    // selected.
                    fsPageNumber = (fsPageNumber+fsLimit-1);
                    if(fsPageNumber>fsTotalPage) fsPageNumber = fsTotalPage;
                    buf.append(table);
                    buf.append("<td class=\"page-column-class\">");
                    buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; fsPage.value='").append(fsPageNumber).append("'; submit();\">&gt;&gt;</A>");
                    buf.append("</td>").append(LF);
                    table = "";
                    break;
                }
            }
            String fsStyle    = "";
            String fsSelected = "";
            // A current page of 0 from the bean marks page 1 as selected, so the first render
            // before any paging request still highlights a page.
            if (fsPages == fsPageNumber || (fsPageNumber == 1 && fsPages == 0)) {
                fsStyle = "style='text-decoration:underline;'";
                fsSelected = "pageselectedclass";
            }
            buf.append(table);
            buf.append("<td class=\"page-column-class ").append(fsSelected).append("\">");
            buf.append("<A HREF=\"javascript:void(0);\" ").append(fsStyle).append(" class=\"pagenoclass ").append(fsSelected).append("\" onclick=\"if(this.disabled) return; fsPage.value='").append(fsPageNumber).append("'; submit();\">").append(fsPageNumber).append("</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        // fsPageNo exceeds the limit only after the break above, so the "last" link is added
        // exactly when a "next" link was.
        if(fsLimit<fsPageNo) {
            fsPageNumber = 0;
            // Recounts the pages from scratch; the result equals fsTotalPage, so "last" always
            // targets the final page.
            for(int i=0; i<fsRows; i+=fsChapters) fsPageNumber++;
            buf.append(table);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; fsPage.value='").append(fsPageNumber).append("'; submit();\">&gt;|</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        // The closing tags are added only when an opening was written, so an empty pager is an
        // empty string.
        if(buf.length() > 0) buf.append("</tr></table>");
        
        return buf.toString();
    }
    
    /**
     * Creates paging line (from 1 to n depends on the limit). Paging request must have <code>fsChapter</code> that sent as parameter to use as paging records.<br>
     * @param jspPage   <code>String</code>     page to perform when pagination requested
     * @param fsGlobal  <code>GlobalBean</code> current GlobalBean object
     * @param fsRows    <code>int</code>        number of Rows in the result
     * @param fsChapter <code>int</code>        current chapter <em>(number of displayed records)</em>
     * @param fsLimit   <code>int</code>        number of page links displayed at a time
     */
    public static String createPageWithLimit(String jspPage, GlobalBean fsGlobal, int fsRows, int fsChapter, int fsLimit) {
        // This uses the same windowing as the request-driven variant, but the links are plain URLs
        // to jspPage carrying fsAction=chapter, fsChapter, fsPage and fsLimit. The page size for
        // the arithmetic comes from the bean; the fsChapter argument is only copied into the
        // links. The fsLimit argument is used as given, with no fallback to the page size.
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        String table = "<table id=\"fspagertable\" class=\"page-table-class\"><tr class=\"page-row-class\">";
        int fsPageNumber = 0;
        int fsPageNo     = 0;
        int fsTotalPage  = 0;
        int fsPages      = fsGlobal.parseFsPage();
        int fsChapters   = fsGlobal.parseFsChapter();
        if(fsChapters<=0 && fsRows>0) return "";
        
        for(int i=0; i<fsRows; i+=fsChapters) fsTotalPage++;
        if (fsRows > 0) {
            int mod = (fsRows % fsChapters);
            if (mod == 0) {
                int numOfPages = (fsRows / fsChapters);
                if (fsPages > numOfPages) fsPages--;
            }
        }
        
        // the new current start
        int fsCounter = 0;
        // The fsLimit>0 test sits inside the loop condition so that a zero or negative limit
        // cannot keep the loop running. In that case the window starts at page 1, no first,
        // previous or next links are made, and every page is listed.
        for(int fsStartIdx=fsPages; fsLimit>0 && fsStartIdx>fsLimit; fsStartIdx-=fsLimit) fsCounter++;
        int fsPreviousPage = fsCounter * fsLimit;
        
        if(fsLimit>0 && fsPages>fsLimit) {
            buf.append(table);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"").append(jspPage).append("?fsAction=chapter&fsChapter=").append(fsChapter).append("&fsPage=").append(1).append("&fsLimit=").append(fsLimit).append("\" class=\"pagenoclass\">|&lt;</A>");
            buf.append("</td>").append(LF);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"").append(jspPage).append("?fsAction=chapter&fsChapter=").append(fsChapter).append("&fsPage=").append(fsPreviousPage).append("&fsLimit=").append(fsLimit).append("\" class=\"pagenoclass\">&lt;&lt;</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            if(fsLimit>0) {
                if(fsPageNumber<=fsPreviousPage) continue;
                if(fsLimit<(++fsPageNo)) {
                    fsPageNumber = (fsPageNumber+fsLimit-1);
                    if(fsPageNumber>fsTotalPage) fsPageNumber = fsTotalPage;
                    buf.append(table);
                    buf.append("<td class=\"page-column-class\">");
                    buf.append("<A HREF=\"").append(jspPage).append("?fsAction=chapter&fsChapter=").append(fsChapter).append("&fsPage=").append(fsPageNumber).append("&fsLimit=").append(fsLimit).append("\" class=\"pagenoclass\">&gt;&gt;</A>");
                    buf.append("</td>").append(LF);
                    table = "";
                    break;
                }
            }
            String fsStyle    = "";
            String fsSelected = "";
            if (fsPages == fsPageNumber || (fsPageNumber == 1 && fsPages == 0)) {
                fsStyle = "style='text-decoration:underline;'";
                fsSelected = "pageselectedclass";
            }
            buf.append(table);
            buf.append("<td class=\"page-column-class ").append(fsSelected).append("\">");
            buf.append("<A HREF=\"").append(jspPage).append("?fsAction=chapter&fsChapter=").append(fsChapter).append("&fsPage=").append(fsPageNumber).append("&fsLimit=").append(fsLimit).append("\" ");
            buf.append(fsStyle).append(" class=\"pagenoclass ").append(fsSelected).append("\">").append(fsPageNumber).append("</A>").append(LF);
            buf.append("</td>").append(LF);
            table = "";
        }
        
        if(fsLimit<fsPageNo) {
            fsPageNumber = 0;
            for(int i=0; i<fsRows; i+=fsChapters) fsPageNumber++;
            buf.append(table);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"").append(jspPage).append("?fsAction=chapter&fsChapter=").append(fsChapter).append("&fsPage=").append(fsPageNumber).append("&fsLimit=").append(fsLimit).append("\" class=\"pagenoclass\">&gt;|</A>").append(LF);
            buf.append("</td>").append(LF);
            table = "";
        }
        
        if(buf.length() > 0) buf.append("</tr></table>");
        
        return buf.toString();
    }
    
    /**
     * Creates paging line (from 1 to n depends on the limit). Paging request must have <code>fsChapter</code> that sent as parameter to use as paging records.<br>
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     */
    public static String createPageWithLimits(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows) {
        // "fssearchform" is the search form that mirrors the page number by default.
        return createPageWithLimits(jsFunction, jsForm, fsGlobal, fsRows, "fssearchform");
    }
    
    /**
     * Creates paging line (from 1 to n depends on the limit). Paging request must have <code>fsChapter</code> that sent as parameter to use as paging records.<br>
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     * @param searchForm <code>String</code>    search form name if defined
     */
    public static String createPageWithLimits(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows, String searchForm) {
        
        // Uses the same windowing as createPageWithLimit, but each link sets fsPage on jsForm and
        // then either calls jsFunction or submits jsForm.
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        String table = "<table id=\"fspagertable\" class=\"page-table-class\"><tr class=\"page-row-class\">";
        int fsPageNumber = 0;
        int fsPageNo     = 0;
        int fsTotalPage  = 0;
        int fsPages      = fsGlobal.parseFsPage();
        int fsChapters   = fsGlobal.parseFsChapter();
        if(fsChapters<=0 && fsRows>0) return "";
        
        for(int i=0; i<fsRows; i+=fsChapters) fsTotalPage++;
        if (fsRows > 0) {
            int mod = fsRows % fsChapters;
            if (mod == 0) {
                int numOfPages = (fsRows / fsChapters);
                if (fsPages > numOfPages) fsPages--;
            }
        }
        
        int fsCounter = 0;
        int fsStartIdx= fsPages;
        int fsLimit   = fsGlobal.parseFsLimit();
        // A non-positive limit falls back to the page size, the same as in the request-driven
        // variant.
        if(fsLimit<=0) fsLimit = fsChapters;
        for( ; fsStartIdx>fsLimit; fsStartIdx-=fsLimit) fsCounter++;
        int fsPreviousPage = fsCounter * fsLimit;
        
        if(fsLimit>0 && fsPages>fsLimit) {
            buf.append(table);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='1'; ");
            // When a search form is named, it receives the same page number inside a try block, so
            // a page without that form still runs the rest of the handler. Pass null to leave this
            // step out.
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='1'; }catch(ex){ } ");
            // jsFunction replaces the submit and is called with the form object and the target
            // page number.
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",1);\">");
            else                   buf.append(jsForm).append(".submit();\">");
            buf.append("|&lt;</A>");
            buf.append("</td>").append(LF);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPreviousPage).append("'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPreviousPage).append("'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPreviousPage).append(");\">");
            else                   buf.append(jsForm).append(".submit();\">");
            buf.append("&lt;&lt;</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            if(fsLimit>0) {
                if(fsPageNumber<=fsPreviousPage) continue;
                if(fsLimit<(++fsPageNo)) {
                    fsPageNumber = (fsPageNumber+fsLimit-1);
                    if(fsPageNumber>fsTotalPage) fsPageNumber = fsTotalPage;
                    buf.append(table);
                    buf.append("<td class=\"page-column-class\">");
                    buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPageNumber).append("'; ");
                    if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPageNumber).append("'; }catch(ex){ } ");
                    if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPageNumber).append(");\">");
                    else                   buf.append(jsForm).append(".submit();\">");
                    buf.append("&gt;&gt;</A>");
                    buf.append("</td>").append(LF);
                    table = "";
                    break;
                }
            }
            String fsStyle    = "";
            String fsSelected = "";
            if (fsPages == fsPageNumber || (fsPageNumber == 1 && fsPages == 0)) {
                fsStyle = "style='text-decoration:underline;'";
                fsSelected = "pageselectedclass";
            }
            buf.append(table);
            buf.append("<td class=\"page-column-class ").append(fsSelected).append("\">");
            buf.append("<A HREF=\"javascript:void(0);\" ").append(fsStyle).append(" class=\"pagenoclass ").append(fsSelected).append("\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPageNumber).append("'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPageNumber).append("'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPageNumber).append(");\">");
            else                   buf.append(jsForm).append(".submit();\">");
            buf.append(fsPageNumber).append("</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        if(fsLimit<fsPageNo) {
            fsPageNumber = 0;
            for(int i=0; i<fsRows; i+=fsChapters) fsPageNumber++;
            buf.append(table);
            buf.append("<td class=\"page-column-class\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPageNumber).append("'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPageNumber).append("'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPageNumber).append(");\">");
            else                   buf.append(jsForm).append(".submit();\">");
            buf.append("&gt;|</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        if(buf.length() > 0) buf.append("</tr></table>");
        
        return buf.toString();
    }
    
    /**
     * Creates paging line of numbers that all pages can be accessed in one line, no <em>Next, Prevoius</em> or other pagination tools.<br>
     * @param fsGlobal <code>GlobalBean</code> current GlobalBean object
     * @param fsRows   <code>int</code>        number of Rows in the result
     */
    public static String createPageWithNoLimit(GlobalBean fsGlobal, int fsRows) {
        
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        String table = "<table id=\"fspagertable\" class=\"page-table-class\"><tr class=\"page-row-class\">";
        int fsPageNumber = 0;
        int fsPages      = fsGlobal.parseFsPage();
        int fsChapters   = fsGlobal.parseFsChapter();
        // Uses the same zero-size guard as the limited pagers.
        if(fsChapters<=0 && fsRows>0) return "";
        
        // Writes one link per page with no window, so 95 rows at 10 per page give links 1 to 10.
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            String fsStyle = "";
            String fsSelected = "";
            // Unlike the limited pagers, page 0 does not select page 1 and no past-the-end step
            // back is made, so an out-of-range page leaves no link marked.
            if (fsPages == fsPageNumber) {
                fsStyle = "style='text-decoration:underline;'";
                fsSelected = "pageselectedclass";
            }
            buf.append(table);
            buf.append("<td class=\"page-column-class ").append(fsSelected).append("\">");
            // As in the limited pager, the bare fsPage and submit names resolve through the
            // enclosing form.
            buf.append("<A HREF=\"javascript:void(0);\" ").append(fsStyle).append(" class=\"pagenoclass ").append(fsSelected).append("\" onclick=\"if(this.disabled) return; fsPage.value='").append(fsPageNumber).append("'; submit()\">").append(fsPageNumber).append("</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        if(buf.length() > 0) buf.append("</tr></table>");
        
        return buf.toString();
    }
    
    /**
     * Creates paging line of numbers that all pages can be accessed in one line, no <em>Next, Prevoius</em> or other pagination tools.<br>
     * @param jspPage   <code>String</code>     page to perform when pagination requested
     * @param fsGlobal  <code>GlobalBean</code> current GlobalBean object
     * @param fsRows    <code>int</code>        number of Rows in the result
     * @param fsChapter <code>int</code>        current chapter <em>(number of displayed records)</em>
     */
    public static String createPageWithNoLimit(String jspPage, GlobalBean fsGlobal, int fsRows, int fsChapter) {
        // Links carry fsAction=chapter, fsChapter and fsPage but no fsLimit, and the page size for
        // the arithmetic comes from the bean.
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        String table = "<table id=\"fspagertable\" class=\"page-table-class\"><tr class=\"page-row-class\">";
        int    fsPageNumber = 0;
        int    fsPages      = fsGlobal.parseFsPage();
        int    fsChapters   = fsGlobal.parseFsChapter();
        if(fsChapters<=0 && fsRows>0) return "";
        
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            String fsStyle = "";
            String fsSelected = "";
            if (fsPages == fsPageNumber) {
                fsStyle = "style='text-decoration:underline;'";
                fsSelected = "pageselectedclass";
            }
            buf.append(table);
            buf.append("<td class=\"page-column-class ").append(fsSelected).append("\">");
            buf.append("<A HREF=\"").append(jspPage).append("?fsAction=chapter&fsChapter=").append(fsChapter).append("&fsPage=").append(fsPageNumber).append("\" ");
            buf.append(fsStyle).append(" class=\"pagenoclass ").append(fsSelected).append("\">").append(fsPageNumber).append("</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        if(buf.length() > 0) buf.append("</tr></table>");
        
        return buf.toString();
    }
    
    /**
     * Creates paging line of numbers that all pages can be accessed in one line, no <em>Next, Prevoius</em> or other pagination tools.
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     */
    public static String createPageWithNoLimits(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows) {
        return createPageWithNoLimits(jsFunction, jsForm, fsGlobal, fsRows, "fssearchform");
    }
    
    /**
     * Creates paging line of numbers that all pages can be accessed in one line, no <em>Next, Prevoius</em> or other pagination tools.
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     * @param searchForm <code>String</code>    search form name if defined
     */
    public static String createPageWithNoLimits(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows, String searchForm) {
        
        // Uses the same form, search form and jsFunction handling as createPageWithLimits, for
        // every page.
        if(fsGlobal == null) return "";
        
        StringBuilder buf = new StringBuilder();
        String table = "<table id=\"fspagertable\" class=\"page-table-class\"><tr class=\"page-row-class\">";
        int fsPageNumber = 0;
        int fsPages      = fsGlobal.parseFsPage();
        int fsChapters   = fsGlobal.parseFsChapter();
        if(fsChapters<=0 && fsRows>0) return "";
        
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            String fsStyle = "";
            String fsSelected = "";
            if (fsPages == fsPageNumber) {
                fsStyle = "style='text-decoration:underline;'";
                fsSelected = "pageselectedclass";
            }
            buf.append(table);
            buf.append("<td class=\"page-column-class ").append(fsSelected).append("\">");
            buf.append("<A HREF=\"javascript:void(0);\" ").append(fsStyle).append(" class=\"pagenoclass ").append(fsSelected).append("\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPageNumber).append("'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPageNumber).append("'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPageNumber).append(");\">");
            else                   buf.append(jsForm).append(".submit();\">");
            buf.append(fsPageNumber).append("</A>");
            buf.append("</td>").append(LF);
            table = "";
        }
        
        if(buf.length() > 0) buf.append("</tr></table>");
        
        return buf.toString();
    }
    
    public static String createPaging(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows) {
        return createPaging(jsFunction, jsForm, fsGlobal, fsRows, "fssearchform");
    }

    /**
     * Creates paging line, inline script paging unless property <code>INLINE_BINDING</code> is false.
     */
    public static String createPaging(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows, String searchForm) {
    	Object inlineBinding = GlobalVariable.getVariable("INLINE_BINDING");
    	// Inline markup is the default. Only an INLINE_BINDING value of exactly "false",
    	// case-sensitive, selects the data-attribute variant.
    	boolean inline = (inlineBinding == null || !"false".equals(inlineBinding.toString()));
    	
    	if (inline) {
            return createInlinePaging(jsFunction, jsForm, fsGlobal, fsRows, searchForm);
        }
    	
    	return createBindingPaging(jsFunction, jsForm, fsGlobal, fsRows, searchForm);
    }
    
    /**
     * Creates paging line (from 1 to n depends on the limit). Paging request must have <code>fsChapter</code> that sent as parameter to use as paging records.<br>
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     */
    public static String createBindingPaging(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows) {
    	return createBindingPaging(jsFunction, jsForm, fsGlobal, fsRows, "fssearchform");
    }

    /**
     * Creates paging line (from 1 to n depends on the limit). Paging request must have <code>fsChapter</code> that sent as parameter to use as paging records.<br>
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     * @param searchForm <code>String</code>    search form name if defined
     */
    public static String createBindingPaging(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows, String searchForm) {

        // Uses the same windowing as createPageWithLimits, rendered as list items inside a ul with
        // id fspagertable.
        if(fsGlobal == null) return "";
        
        Object symbol = GlobalVariable.getVariable("PAGING_SYMBOL");
        boolean isAwesome = (symbol == null || !"awesome".equalsIgnoreCase(symbol.toString()));
        
        StringBuilder buf = new StringBuilder();
        String table = "<ul id=\"fspagertable\" class=\"page-table-class pagination pagination-sm\" >";
        int fsPageNumber = 0;
        int fsPageNo     = 0;
        int fsTotalPage  = 0;
        int fsPages      = fsGlobal.parseFsPage();
        int fsChapters   = fsGlobal.parseFsChapter();
        if(fsChapters<=0 && fsRows>0) return "";
        
        // This variant and createInlinePaging skip the past-the-end step back done by the table
        // pagers. A page beyond the last therefore leaves no link selected.
        for(int i=0; i<fsRows; i+=fsChapters) fsTotalPage++;
        
        int fsCounter = 0;
        int fsStartIdx= fsPages;
        int fsLimit   = fsGlobal.parseFsLimit();
        if(fsLimit<=0) fsLimit = fsChapters;
        for( ; fsStartIdx>fsLimit; fsStartIdx-=fsLimit) fsCounter++;
        int fsPreviousPage = fsCounter * fsLimit;
        
        if(fsLimit>0 && fsPages>fsLimit) {
            buf.append(table);
            buf.append("<li class=\"page-item page-column-class page-item-first\">");
            // No click handler is written here; the target page is carried only in the data-paging
            // attribute of each link.
            buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass fa-data-page\" data-paging=\"1\">");
            if (isAwesome) buf.append("<i class=\"fa fa-angle-double-left\"></i>");
            else           buf.append("|&lt;");
            buf.append("</A>");
            buf.append("</li>").append(LF);
            buf.append("<li class=\"page-item page-column-class page-item-previous\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass fa-data-page\" data-paging=\"").append(fsPreviousPage).append("\">");
            if (isAwesome) buf.append("<i class=\"fa fa-angle-left\"></i>");
            else           buf.append("&lt;&lt;");
            buf.append("</A>");
            buf.append("</li>").append(LF);
            table = "";
        }
        
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            if(fsLimit>0) {
                if(fsPageNumber<=fsPreviousPage) continue;
                if(fsLimit<(++fsPageNo)) {
                    fsPageNumber = (fsPageNumber+fsLimit-1);
                    if(fsPageNumber>fsTotalPage) fsPageNumber = fsTotalPage;
                    buf.append(table);
                    buf.append("<li class=\"page-item page-column-class page-item-next\">");
                    buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass fa-data-page\" data-paging=\"").append(fsPageNumber).append("\">");
                    if (isAwesome) buf.append("<i class=\"fa fa-angle-right\"></i>");
                    else           buf.append("&gt;&gt;");
                    buf.append("</A>");
                    buf.append("</li>").append(LF);
                    table = "";
                    break;
                }
            }
            String fsSelected = "";
            if (fsPages == fsPageNumber || (fsPageNumber == 1 && fsPages == 0)) {
                // Besides pageselectedclass, the selected item also gets the class "active".
                fsSelected = "pageselectedclass active";
            }
            buf.append(table);
            buf.append("<li class=\"page-item page-column-class ").append(fsSelected).append("\">");
            buf.append("<A HREF=\"javascript:void(0);\" ").append(" class=\"page-link pagenoclass fa-data-page ").append(fsSelected).append("\" data-paging=\"").append(fsPageNumber).append("\">");
            buf.append(fsPageNumber).append("</A>");
            buf.append("</li>").append(LF);
            table = "";
        }
        
        if(fsLimit<fsPageNo) {
            fsPageNumber = 0;
            for(int i=0; i<fsRows; i+=fsChapters) fsPageNumber++;
            buf.append(table);
            buf.append("<li class=\"page-item page-column-class page-item-last\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass fa-data-page\" data-paging=\"").append(fsPageNumber).append("\">");
            if (isAwesome) buf.append("<i class=\"fa fa-angle-double-right\"></i>");
            else           buf.append("&gt;|");
            buf.append("</A>");
            buf.append("</li>").append(LF);
            table = "";
        }
        
        if(buf.length() > 0) buf.append("</ul>");
        
        return buf.toString();
    }
    
    /**
     * Creates paging line (from 1 to n depends on the limit). Paging request must have <code>fsChapter</code> that sent as parameter to use as paging records.<br>
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     */
    public static String createInlinePaging(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows) {
        return createInlinePaging(jsFunction, jsForm, fsGlobal, fsRows, "fssearchform");
    }

    /**
     * Creates paging line (from 1 to n depends on the limit). Paging request must have <code>fsChapter</code> that sent as parameter to use as paging records.<br>
     * <strong>Note</strong> that the <code>jsFunction</code> should be passed as <code>null</code> if it doesn't exist.<br>
     * Otherwise it will regard the function as either a JavaScript syntax or service indicator loaded from particular method.<br>
     * @param jsFunction <code>String</code> call jsFunction if service or JavaScript function defined. Otherwise null.
     * @param jsForm     <code>String</code> specified form name or found by getMainForm to use to perform when pagination requested
     * @param fsGlobal   <code>GlobalBean</code> current GlobalBean object
     * @param fsRows     <code>int</code>        number of rows in the result
     * @param searchForm <code>String</code>    search form name if defined
     */
    public static String createInlinePaging(String jsFunction, String jsForm, GlobalBean fsGlobal, int fsRows, String searchForm) {
        
        // Uses the same windowing and onclick handlers as createPageWithLimits, rendered as list
        // items.
        if(fsGlobal == null) return "";
        
        Object symbol = GlobalVariable.getVariable("PAGING_SYMBOL");
        boolean isAwesome = (symbol == null || !"awesome".equalsIgnoreCase(symbol.toString()));
        
        StringBuilder buf = new StringBuilder("");
        String table = "<ul id=\"fspagertable\" class=\"page-table-class pagination pagination-sm\" >";
        int fsPageNumber = 0;
        int fsPageNo     = 0;
        int fsTotalPage  = 0;
        int fsPages      = fsGlobal.parseFsPage();
        int fsChapters   = fsGlobal.parseFsChapter();
        if(fsChapters<=0 && fsRows>0) return "";
        
        for(int i=0; i<fsRows; i+=fsChapters) fsTotalPage++;
        
        int fsCounter = 0;
        int fsStartIdx= fsPages;
        int fsLimit   = fsGlobal.parseFsLimit();
        if(fsLimit<=0) fsLimit = fsChapters;
        for( ; fsStartIdx>fsLimit; fsStartIdx-=fsLimit) fsCounter++;
        int fsPreviousPage = fsCounter * fsLimit;
        
        if(fsLimit>0 && fsPages>fsLimit) {
            buf.append(table);
            buf.append("<li class=\"page-item page-column-class page-item-first\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='1'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='1'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",1);\">");
            else                   buf.append(jsForm).append(".submit();\">");
            if (isAwesome) buf.append("<i class=\"fa fa-angle-double-left\"></i>");
            else           buf.append("|&lt;");
            buf.append("</A>");
            buf.append("</li>").append(LF);
            buf.append("<li class=\"page-item page-column-class page-item-previous\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPreviousPage).append("'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPreviousPage).append("'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPreviousPage).append(");\">");
            else                   buf.append(jsForm).append(".submit();\">");
            if (isAwesome) buf.append("<i class=\"fa fa-angle-left\"></i>");
            else           buf.append("&lt;&lt;");
            buf.append("</A>");
            buf.append("</li>").append(LF);
            table = "";
        }
        
        for(int i=0; i<fsRows; i+=fsChapters) {
            fsPageNumber++;
            if(fsLimit>0) {
                if(fsPageNumber<=fsPreviousPage) continue;
                if(fsLimit<(++fsPageNo)) {
                    fsPageNumber = (fsPageNumber+fsLimit-1);
                    if(fsPageNumber>fsTotalPage) fsPageNumber = fsTotalPage;
                    buf.append(table);
                    buf.append("<li class=\"page-item page-column-class page-item-next\">");
                    buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPageNumber).append("'; ");
                    if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPageNumber).append("'; }catch(ex){ } ");
                    if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPageNumber).append(");\">");
                    else                   buf.append(jsForm).append(".submit();\">");
                    if (isAwesome) buf.append("<i class=\"fa fa-angle-right\"></i>");
                    else           buf.append("&gt;&gt;");
                    buf.append("</A>");
                    buf.append("</li>").append(LF);
                    table = "";
                    break;
                }
            }
            String fsStyle    = "";
            String fsSelected = "";
            if (fsPages == fsPageNumber || (fsPageNumber == 1 && fsPages == 0)) {
                // The selected link keeps the underline style as well as the "active" class.
                fsStyle = "style='text-decoration:underline;'";
                fsSelected = "pageselectedclass active";
            }
            buf.append(table);
            buf.append("<li class=\"page-item page-column-class ").append(fsSelected).append("\">");
            buf.append("<A HREF=\"javascript:void(0);\" ").append(fsStyle).append(" class=\"page-link pagenoclass ").append(fsSelected).append("\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPageNumber).append("'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPageNumber).append("'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPageNumber).append(");\">");
            else                   buf.append(jsForm).append(".submit();\">");
            buf.append(fsPageNumber).append("</A>");
            buf.append("</li>").append(LF);
            table = "";
        }
        
        if(fsLimit<fsPageNo) {
            fsPageNumber = 0;
            for(int i=0; i<fsRows; i+=fsChapters) fsPageNumber++;
            buf.append(table);
            buf.append("<li class=\"page-item page-column-class page-item-last\">");
            buf.append("<A HREF=\"javascript:void(0);\" class=\"page-link pagenoclass\" onclick=\"if(this.disabled) return; ").append(jsForm).append(".fsPage.value='").append(fsPageNumber).append("'; ");
            if(searchForm != null) buf.append(" try { ").append(searchForm).append(".fsPage.value='").append(fsPageNumber).append("'; }catch(ex){ } ");
            if(jsFunction != null) buf.append(jsFunction).append("(").append(jsForm).append(",").append(fsPageNumber).append(");\">");
            else                   buf.append(jsForm).append(".submit();\">");
            if (isAwesome) buf.append("<i class=\"fa fa-angle-double-right\"></i>");
            else           buf.append("&gt;|");
            buf.append("</A>");
            buf.append("</li>").append(LF);
            table = "";
        }
        
        if(buf.length() > 0) buf.append("</ul>");
        
        return buf.toString();
    }

    /**
     * Creates common parameters as follows.
     * <ul>
     * <li><em>fsPager</em> is request parameter that sent by caller to restrict display/ output from Page to Table.</li>
     * <li><em>fsPeriodical</em> is periodical time in minute(s) to elapse auto trigger for xml polling.</li>
     * </ul>
     */
    public static String createParameters(String prefix, HttpServletRequest  request, HttpServletResponse response) {
        // Local variables
        String fsPager      = BeanUtility.preserveXML(request.getParameter("fsPager"));
        // Both values are escaped with preserveXML before they are appended.
        String fsPeriodical = BeanUtility.preserveXML(request.getParameter("fsPeriodical"));
        
        StringBuilder buffer = new StringBuilder();
        // Each present value is written as prefix followed by name=value. Prefix "&" gives
        // "&fsPager=x&fsPeriodical=5", and a null prefix writes nothing before each pair.
        if(fsPager != null && fsPager.trim().length() > 0) {
            buffer.append((prefix == null) ? "" : prefix);
            buffer.append("fsPager=");
            buffer.append(fsPager);
        }
        if(fsPeriodical != null && fsPeriodical.trim().length() > 0) {
            buffer.append((prefix == null) ? "" : prefix);
            buffer.append("fsPeriodical=");
            buffer.append(fsPeriodical);
        }
        
        return buffer.toString();
    }
    /**
     * Same as the jakarta overload above.
     */
    public static String createParameters(String prefix, javax.servlet.http.HttpServletRequest  request, javax.servlet.http.HttpServletResponse response) {
        // Local variables
        String fsPager      = BeanUtility.preserveXML(request.getParameter("fsPager"));
        String fsPeriodical = BeanUtility.preserveXML(request.getParameter("fsPeriodical"));
        
        StringBuilder buffer = new StringBuilder();
        if(fsPager != null && fsPager.trim().length() > 0) {
            buffer.append((prefix == null) ? "" : prefix);
            buffer.append("fsPager=");
            buffer.append(fsPager);
        }
        if(fsPeriodical != null && fsPeriodical.trim().length() > 0) {
            buffer.append((prefix == null) ? "" : prefix);
            buffer.append("fsPeriodical=");
            buffer.append(fsPeriodical);
        }
        
        return buffer.toString();
    }
    
    /**
     * Creates periodical hook to auto timer periodically.<br>
     * It needs <code>fsPeriodical</code> defined on the jsp, otherwise read the periodical from config or var file.
     * @param  request      current HttpServletRequest object
     * @param  periodical   the periodical value to process each minutes
     * @param  jQuery       boolean value to indicate support for JQuery / Ajax
     */
    public static String createPeriodical(HttpServletRequest request, int periodical, boolean jQuery) {
		// A missing or blank SESSION_TRACKING_HANDLER falls back to "../jsp/track.jsp".
		String fshandler = (String)GlobalVariable.getVariable("SESSION_TRACKING_HANDLER");
		if(fshandler == null || fshandler.trim().length() <= 0) fshandler = "../jsp/track.jsp";
		return createPeriodical(request, periodical, jQuery, fshandler);
    }

    /**
     * Creates periodical hook to auto timer periodically.<br>
     * It needs <code>fsPeriodical</code> defined on the jsp, otherwise read the periodical from config or var file.
     * @param  request      current HttpServletRequest object
     * @param  periodical   the periodical value to process each minutes
     * @param  jQuery       boolean value to indicate support for JQuery / Ajax
     * @param  handler      the specified handler to fetch JSP or Servlet
     */
    public static String createPeriodical(HttpServletRequest request, int periodical, boolean jQuery, String handler) {
        //we need 'fsPeriodical' defined on the jsp
        int fsperiodical = 0;
        // fsPeriodical is looked up first as a request parameter, then as a request attribute,
        // then as a session attribute. getSession() creates a session when none exists yet.
        if(request != null) {
            String fsPeriodical = request.getParameter("fsPeriodical");
            if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                fsPeriodical = (String)request.getAttribute("fsPeriodical");
                if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                    fsPeriodical = (String)request.getSession().getAttribute("fsPeriodical");
                }
            }
            if(fsPeriodical != null && fsPeriodical.trim().length() > 0) {
                // An unparsable value counts as 0, which leaves the periodical argument in force.
                try {fsperiodical = Integer.parseInt(fsPeriodical);} catch(Exception ex) { fsperiodical = 0; }
            }
        }
        // A positive value found in the request overrides the periodical argument. If the result
        // is still not positive, SESSION_TRACKING_INTERVAL is tried, and a non-numeric setting
        // there leaves the timer off.
        if(fsperiodical > 0) periodical = fsperiodical;
        if(periodical <= 0) {
            Object fsperiodicalInterval = GlobalVariable.getVariable("SESSION_TRACKING_INTERVAL");
            if(fsperiodicalInterval != null) {
                try { periodical = Integer.parseInt(fsperiodicalInterval.toString()); } catch(Exception ex) { periodical = 0; }
            }
        }
        // generate new timer
        if(periodical > 0) {
            // Converts minutes to milliseconds in int arithmetic, so 5 gives 300000. Values above
            // 35791 minutes exceed the int range.
            fsperiodical = (periodical*60*1000);
            // The random seed makes every poll URL distinct, so the request is not answered from a
            // browser or proxy cache. The jQuery form posts with $.ajax, while the other form
            // sends a GET. The interval handle is kept in the page global fs_polling.
            if(jQuery) return new StringBuilder("<script type=\"text/javascript\">fs_polling = setInterval(function() { $.ajax({ url : \"").append(handler).append("?seed=\"+Math.random(), type : \"POST\" }); },").append(fsperiodical).append(");").append("</script>").toString();
            else       return new StringBuilder("<script type=\"text/javascript\">fs_polling = setInterval(function() { var fs_request = null; if(window.XMLHttpRequest){ fs_request = new XMLHttpRequest(); }else if(window.ActiveXObject){ fs_request = new ActiveXObject(\"MSXML.DOMDocument\"); } fs_request.open(\"GET\",\"").append(handler).append("?seed=\"+Math.random(),true); fs_request.send(null); },").append(fsperiodical).append(");").append(" </script>").toString();
        }
        // No script is written when no positive interval is found in the request, the argument or
        // the config.
        return ""; 
    }
    /**
     * Same as the jakarta overload above, and it also falls back to "../jsp/track.jsp".
     */
    public static String createPeriodical(javax.servlet.http.HttpServletRequest request, int periodical, boolean jQuery) {
		String fshandler = (String)GlobalVariable.getVariable("SESSION_TRACKING_HANDLER");
		if(fshandler == null || fshandler.trim().length() <= 0) fshandler = "../jsp/track.jsp";
		return createPeriodical(request, periodical, jQuery, fshandler);
    }
    public static String createPeriodical(javax.servlet.http.HttpServletRequest request, int periodical, boolean jQuery, String handler) {
        //we need 'fsPeriodical' defined on the jsp
        int fsperiodical = 0;
        if(request != null) {
            String fsPeriodical = request.getParameter("fsPeriodical");
            if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                fsPeriodical = (String)request.getAttribute("fsPeriodical");
                if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                    fsPeriodical = (String)request.getSession().getAttribute("fsPeriodical");
                }
            }
            if(fsPeriodical != null && fsPeriodical.trim().length() > 0) {
                try {fsperiodical = Integer.parseInt(fsPeriodical);} catch(Exception ex) { fsperiodical = 0; }
            }
        }
        if(fsperiodical > 0) periodical = fsperiodical;
        if(periodical <= 0) {
            Object fsperiodicalInterval = GlobalVariable.getVariable("SESSION_TRACKING_INTERVAL");
            if(fsperiodicalInterval != null) {
                try { periodical = Integer.parseInt(fsperiodicalInterval.toString()); } catch(Exception ex) { periodical = 0; }
            }
        }
        // generate new timer
        if(periodical > 0) {
            fsperiodical = (periodical*60*1000);
            if(jQuery) return new StringBuilder("<script type=\"text/javascript\">fs_polling = setInterval(function() { $.ajax({ url : \"").append(handler).append("?seed=\"+Math.random(), type : \"POST\" }); },").append(fsperiodical).append(");").append("</script>").toString();
            else       return new StringBuilder("<script type=\"text/javascript\">fs_polling = setInterval(function() { var fs_request = null; if(window.XMLHttpRequest){ fs_request = new XMLHttpRequest(); }else if(window.ActiveXObject){ fs_request = new ActiveXObject(\"MSXML.DOMDocument\"); } fs_request.open(\"GET\",\"").append(handler).append("?seed=\"+Math.random(),true); fs_request.send(null); },").append(fsperiodical).append(");").append(" </script>").toString();
        }
        return ""; 
    }
    
    /**
     * Creates common scripts that includes default language of message.
     * @param  request          current HttpServletRequest object
     * @param  response         current HttpServletResponse object
     */
    public static String createScripts(HttpServletRequest request, HttpServletResponse response) {
        // This shortcut is the only one that includes the language script; the three- and
        // four-argument forms pass createLanguage false.
        return createScripts(request, response, true, true, true);
    }
    
    /**
     * Creates common scripts.
     * @param  request          current HttpServletRequest object
     * @param  response         current HttpServletResponse object
     * @param  firstStepped     the state to place polling on first step for web to launching
     */
    public static String createScripts(HttpServletRequest request, HttpServletResponse response, boolean firstStepped) {
        return createScripts(request, response, firstStepped, true);
    }

    /**
     * Creates common scripts.
     * @param  request          current HttpServletRequest object
     * @param  response         current HttpServletResponse object
     * @param  firstStepped     the state to place polling on first step for web to launching
     * @param  jQuery           support ajax or polling setup with JQuery
     */
    public static String createScripts(HttpServletRequest request, HttpServletResponse response, boolean firstStepped, boolean jQuery) {
    	return createScripts(request, response, firstStepped, jQuery, false);
    }
    
    /**
     * Creates common scripts.
     * @param  request          current HttpServletRequest object
     * @param  response         current HttpServletResponse object
     * @param  firstStepped     the state to place polling on first step for web to launching
     * @param  jQuery           support ajax or polling setup with JQuery
     * @param  createLanguage   whether the default language of message is included
     */
    public static String createScripts(HttpServletRequest request, HttpServletResponse response, boolean firstStepped, boolean jQuery, boolean createLanguage) {
        StringBuilder result = new StringBuilder("");
        if(request != null) {
            // Uses the same lookup order as createPeriodical and, like it, may create a session.
            String fsPeriodical = request.getParameter("fsPeriodical");
            if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                fsPeriodical = (String)request.getAttribute("fsPeriodical");
                if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                    fsPeriodical = (String)request.getSession().getAttribute("fsPeriodical");
                }
            }
            if(fsPeriodical != null && fsPeriodical.trim().length() > 0) {
                // An unparsable fsPeriodical falls back to SESSION_TRACKING_INTERVAL, then to 10.
                // When fsPeriodical is absent everywhere, no periodical script is written at all.
                int periodical = 10; //default
                try {
                    periodical = Integer.parseInt(fsPeriodical);
                } catch(Exception ex) {
                    Object fsperiodicalInterval = GlobalVariable.getVariable("SESSION_TRACKING_INTERVAL");
                    if(fsperiodicalInterval != null) {
                        periodical = Integer.parseInt(fsperiodicalInterval.toString());
                    } else {
                    	periodical = 10; //default
                    }
                }
                try {
                    // The resolved value is stored on the GlobalBean from the request or session,
                    // so later code sees the same interval. Any failure here is ignored and the
                    // script is still produced.
                    GlobalBean fsGlobal = (GlobalBean)request.getAttribute("fsGlobal");
                    if(fsGlobal == null) fsGlobal = (GlobalBean)request.getSession().getAttribute("fsGlobal");
                    if(fsGlobal != null) fsGlobal.setFsPeriodical(String.valueOf(periodical));
                } catch(Exception e) { ; }
                
                // firstStepped only publishes the number as fs_periodical for page script.
                // Otherwise a full timer script is written through createPeriodical, which reads
                // the request again and prefers a positive request value over the one passed here.
                if(firstStepped) {
                    result.append("<script type=\"text/javascript\">fs_periodical=").append(periodical).append(";</script>").toString();
                } else {
                    result.append(createPeriodical(request, periodical, jQuery));
                }
            }
            // The language comes from the request attribute, then the session attribute; a blank
            // value writes nothing.
            if(createLanguage) {
            	try {
	            	String deflang = (String)request.getAttribute("default_language");
	            	if(deflang == null) deflang = (String)request.getSession().getAttribute("default_language");
	            	if(deflang != null && deflang.trim().length() > 0) {
	            		result.append("\n<script type=\"text/javascript\">fs_default_language = '").append(deflang).append("';</script>\n");
	            	}
            	} catch(Exception e) { ; }
            }
        }
        
        return result.toString();
    }
    public static String createScripts(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) {
        return createScripts(request, response, true, true, true);
    }
    public static String createScripts(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response, boolean firstStepped) {
        return createScripts(request, response, firstStepped, true);
    }
    public static String createScripts(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response, boolean firstStepped, boolean jQuery) {
    	return createScripts(request, response, firstStepped, jQuery, false);
    }
    public static String createScripts(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response, boolean firstStepped, boolean jQuery, boolean createLanguage) {
        StringBuilder result = new StringBuilder("");
        if(request != null) {
            String fsPeriodical = request.getParameter("fsPeriodical");
            if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                fsPeriodical = (String)request.getAttribute("fsPeriodical");
                if(fsPeriodical == null || fsPeriodical.trim().length() <= 0) {
                    fsPeriodical = (String)request.getSession().getAttribute("fsPeriodical");
                }
            }
            if(fsPeriodical != null && fsPeriodical.trim().length() > 0) {
                int periodical = 10; //default
                try {
                    periodical = Integer.parseInt(fsPeriodical);
                } catch(Exception ex) {
                    Object fsperiodicalInterval = GlobalVariable.getVariable("SESSION_TRACKING_INTERVAL");
                    if(fsperiodicalInterval != null) {
                        periodical = Integer.parseInt(fsperiodicalInterval.toString());
                    } else {
                    	periodical = 10; //default
                    }
                }
                try {
                    GlobalBean fsGlobal = (GlobalBean)request.getAttribute("fsGlobal");
                    if(fsGlobal == null) fsGlobal = (GlobalBean)request.getSession().getAttribute("fsGlobal");
                    if(fsGlobal != null) fsGlobal.setFsPeriodical(String.valueOf(periodical));
                } catch(Exception e) { ; }
                
                if(firstStepped) {
                    result.append("<script type=\"text/javascript\">fs_periodical=").append(periodical).append(";</script>").toString();
                } else {
                    result.append(createPeriodical(request, periodical, jQuery));
                }
            }
            if(createLanguage) {
            	try {
	            	String deflang = (String)request.getAttribute("default_language");
	            	if(deflang == null) deflang = (String)request.getSession().getAttribute("default_language");
	            	if(deflang != null && deflang.trim().length() > 0) {
	            		result.append("\n<script type=\"text/javascript\">fs_default_language = '").append(deflang).append("';</script>\n");
	            	}
            	} catch(Exception e) { ; }
            }
        }
        
        return result.toString();
    }
    
    /**
     * Creates script tag links from specified variable group separated by comma (,) character.
     * Property parameter should be like as follows:
     * <br>SCRIPTS_LIST : com/fs/js/source/prototype.1.5.0.rc1.js,com/fs/js/source/fstable.init.js,com/fs/js/source/fstable.prep.js,com/fs/js/source/fstable.util.js,com/fs/js/source/fstable.src.js,com/fs/js/source/fstable.xml.js,com/fs/js/source/fstable.inf.js,com/fs/js/source/fstable.csv.js,com/fs/js/source/fstable.exl.js,com/fs/js/source/fstable.stc.js,com/fs/js/source/fstable.plot.js
     * @param variable Variable group of scripts
     */
    public static String createScripts(String variable) {
    	// There is no default list, so nothing is written when the property is missing.
    	return createScripts(variable, null);
    }
    
    /**
     * Creates script tag links from specified variable group separated by comma (,) character.
     * Property parameter should be like as follows:
     * <br>SCRIPTS_LIST : com/fs/js/source/prototype.1.5.0.rc1.js,com/fs/js/source/fstable.init.js,com/fs/js/source/fstable.prep.js,com/fs/js/source/fstable.util.js,com/fs/js/source/fstable.src.js,com/fs/js/source/fstable.xml.js,com/fs/js/source/fstable.inf.js,com/fs/js/source/fstable.csv.js,com/fs/js/source/fstable.exl.js,com/fs/js/source/fstable.stc.js,com/fs/js/source/fstable.plot.js
     * Place properties on config file in application var file.<br>
     * @param variable        variable group of scripts
     * @param request         current HttpServletRequest object
     * @param response        current HttpServletResponse object
     */
    public static String createScripts(String variable, HttpServletRequest request, HttpServletResponse response) {
        // Tags from the property list come before the request-driven scripts.
        StringBuilder buf = new StringBuilder();
        buf.append(createScripts(variable));
        buf.append(createScripts(request, response));
        return buf.toString();
    }
    public static String createScripts(String variable, javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) {
        StringBuilder buf = new StringBuilder();
        buf.append(createScripts(variable));
        buf.append(createScripts(request, response));
        return buf.toString();
    }
    
    /**
     * Creates script tag links from specified variable group separated by comma (,) character.
     * Property parameter should be like as follows:
     * <br>SCRIPTS_LIST : com/fs/js/source/prototype.1.5.0.rc1.js,com/fs/js/source/fstable.init.js,com/fs/js/source/fstable.prep.js,com/fs/js/source/fstable.util.js,com/fs/js/source/fstable.src.js,com/fs/js/source/fstable.xml.js,com/fs/js/source/fstable.inf.js,com/fs/js/source/fstable.csv.js,com/fs/js/source/fstable.exl.js,com/fs/js/source/fstable.stc.js,com/fs/js/source/fstable.plot.js
     * @param variable Variable group of scripts
     * @param defaultScripts defaultScripts value other than variable group separated by comma
     */
    public static String createScripts(String variable, String defaultScripts) {
    	return createScripts(variable, defaultScripts, null);
    }

    /**
     * Creates script tag links from specified variable group separated by comma (,) character.
     * Property parameter should be like as follows:
     * <br>SCRIPTS_LIST : com/fs/js/source/prototype.1.5.0.rc1.js,com/fs/js/source/fstable.init.js,com/fs/js/source/fstable.prep.js,com/fs/js/source/fstable.util.js,com/fs/js/source/fstable.src.js,com/fs/js/source/fstable.xml.js,com/fs/js/source/fstable.inf.js,com/fs/js/source/fstable.csv.js,com/fs/js/source/fstable.exl.js,com/fs/js/source/fstable.stc.js,com/fs/js/source/fstable.plot.js
     * @param variable Variable group of scripts
     * @param defaultScripts defaultScripts value other than variable group separated by comma
     * @param addingScripts Adding scripts separated by comma to include to script inclusion
     */
    public static String createScripts(String variable, String defaultScripts, String addingScripts) {
        java.util.StringTokenizer token;
        
        // Current time in milliseconds.
        long curtime = System.currentTimeMillis();
        
        // Result buffer
        StringBuilder buf = new StringBuilder();
        
        // Always random scripts at all time, randding each time from the current time
        Object alwaysRandomize = GlobalVariable.getVariable("ALWAYS_RANDOM_SCRIPTS");
        
        // The exception scripts from which always randomize scripts
        String fsExceptions = (String)GlobalVariable.getVariable("EXCEPTION_SCRIPTS");
        
        // Version style format all to display the same version seed scripts
        String versionScripts = (String)GlobalVariable.getVariable("VERSION_SCRIPTS");
        
        // Bean Utility for general reach
        BeanUtility butil = new BeanUtility();
        
        boolean hasExceptions       = (fsExceptions    != null && fsExceptions.trim().length()    > 0);
        // Cache-busting rule: randomizing is on unless ALWAYS_RANDOM_SCRIPTS is "false" in any
        // case, and then every tag gets "?" plus the current time. When it is off, names listed in
        // EXCEPTION_SCRIPTS, as judged by BeanUtility.isInset, still get the time. Other names get
        // VERSION_SCRIPTS when it is set, for example "a.js?v=1.1.0", and the rest get no query at
        // all.
        boolean isAlwayRandomize    = (alwaysRandomize == null || !"false".equalsIgnoreCase(alwaysRandomize.toString()));
        boolean hasVersion          = (versionScripts  != null && versionScripts.trim().length()  > 0);
        
        // Scripts variable
        String fsScripts = (String)GlobalVariable.getVariable(variable);
        // The named property wins, and defaultScripts is used only when the property is missing or
        // blank.
        if(fsScripts == null || fsScripts.trim().length() <= 0) fsScripts = defaultScripts;

        // Valid scripts to display
        if(fsScripts != null && fsScripts.trim().length() > 0) {
            // One timestamp is taken per call, so all tags written together carry the same value.
            // Tokens are split on commas and not trimmed.
            token = new java.util.StringTokenizer(fsScripts, ",");
            while(token.hasMoreTokens()) {
                String fsScript = token.nextToken();
                if(isAlwayRandomize) {
                    buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("?").append(curtime).append("\"></script>").append("\n");
                    continue;
                }
                boolean found = false;
                if(hasExceptions) found = butil.isInset(fsScript, fsExceptions);
                if(found) {
                    buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("?").append(curtime).append("\"></script>").append("\n");
                    continue;
                }
                if(hasVersion) {
                    buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("?").append(versionScripts).append("\"></script>").append("\n");
                    continue;
                }
                buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("\"></script>").append("\n");
            }
        }
        
        // Adding scripts
        if(addingScripts != null && addingScripts.trim().length() > 0) {
            // Adding scripts always follow the configured or default list and get the same query
            // rules.
            token = new java.util.StringTokenizer(addingScripts, ",");
            while(token.hasMoreTokens()) {
                String fsScript = token.nextToken();
                if(isAlwayRandomize) {
                    buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("?").append(curtime).append("\"></script>").append("\n");
                    continue;
                }
                boolean found = false;
                if(hasExceptions) found = butil.isInset(fsScript, fsExceptions);
                if(found) {
                    buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("?").append(curtime).append("\"></script>").append("\n");
                    continue;
                }
                if(hasVersion) {
                    buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("?").append(versionScripts).append("\"></script>").append("\n");
                    continue;
                }
                buf.append("<script type=\"text/javascript\" src=\"").append(fsScript).append("\"></script>").append("\n");
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Creates <code>HttpLink</code> style sheets separated by comma (,) character. Parameter variable should be defined in application var file.<br>
     * <p><em>Note</em><br>
     * &nbsp;-&nbsp; <code>EXCEPTION_STYLES : co.theme_blue</code> {styles that are always randomized}<br>
     * &nbsp;-&nbsp; <code>ALWAYS_RANDOM_STYLES : false</code> {stop randomizing all styles in all time}<br>
     * &nbsp;-&nbsp; <code>VERSION_STYLES : v=1.1.0</code> {version of all styles}<br>
     * </p>
     * @param variable Variable of style group
     */
    public static String createStyles(String variable) {
    	return createStyles(variable, null);
    }

    /**
     * Passes no adding styles.
     */
    public static String createStyles(String variable, String defaultStyles) {
    	return createStyles(variable, defaultStyles, null);
    }
    
    /**
     * Creates <code>HttpLink</code> style sheets separated by comma (,) character. Parameter variable should be specified in application var file.<br>
     * <p><em>Note</em><br>
     * &nbsp;-&nbsp; <code>EXCEPTION_STYLES : co.theme_blue</code> {styles that are always randomized}<br>
     * &nbsp;-&nbsp; <code>ALWAYS_RANDOM_STYLES : false</code> {stop randomizing all styles in all time}<br>
     * &nbsp;-&nbsp; <code>VERSION_STYLES : v=1.1.0</code> {version of all styles}<br>
     * </p>
     * @param variable Variable of style group
     * @param defaultStyles defaultStyles value other than variable group separated by comma
     * @param addingStyles Adding styles separated by comma to include
     */
    public static String createStyles(String variable, String defaultStyles, String addingStyles) {
        // Process for exception
        Object alwaysRandomize = GlobalVariable.getVariable("ALWAYS_RANDOM_STYLES");
        
        // Exception styles to random
        String fsExceptions = (String)GlobalVariable.getVariable("EXCEPTION_STYLES");            
        
        // Version style format all to display the same version seed styles
        String versionStyles = (String)GlobalVariable.getVariable("VERSION_STYLES");
          
        // Bean Utility for general reach
        BeanUtility butil = new BeanUtility();
        
        boolean hasExceptions       = (fsExceptions    != null && fsExceptions.trim().length()    > 0);
        // The same cache-busting rule as for scripts applies, driven by ALWAYS_RANDOM_STYLES,
        // EXCEPTION_STYLES and VERSION_STYLES.
        boolean isAlwayRandomize    = (alwaysRandomize == null || !"false".equalsIgnoreCase(alwaysRandomize.toString()));
        boolean hasVersion          = (versionStyles   != null && versionStyles.trim().length()   > 0);
        
        // Current time in milliseconds.
        long curtime = System.currentTimeMillis();
        
        StringBuilder buf = new StringBuilder();
        
        // Check styles variable
        String fsStyles = (String)GlobalVariable.getVariable(variable);
        // The named property wins, and defaultStyles is used only when the property is missing or
        // blank.
        if(fsStyles == null || fsStyles.trim().length() <= 0) fsStyles = defaultStyles;
        
        // Valid styles to display
        if(fsStyles != null && fsStyles.trim().length() > 0) {
            // Tokens are split on commas and used untrimmed as the href, followed by the query
            // chosen above.
            StringTokenizer token = new StringTokenizer(fsStyles, ",");
            while(token.hasMoreTokens()) {
                String fsLinker = token.nextToken();
                if(isAlwayRandomize) {
                    buf.append("<link href=\"").append(fsLinker).append("?").append(curtime).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
                    continue;
                }
                boolean found = false;
                if(hasExceptions) found = butil.isInset(fsLinker, fsExceptions);
                if(found) {
                    buf.append("<link href=\"").append(fsLinker).append("?").append(curtime).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
                    continue;
                }
                if(hasVersion) {
                    buf.append("<link href=\"").append(fsLinker).append("?").append(versionStyles).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
                    continue;
                }
                buf.append("<link href=\"").append(fsLinker).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
            }
        }
        
        // Adding styles
        if(addingStyles != null && addingStyles.trim().length() > 0) {
            // Adding styles always follow the configured or default list and get the same query
            // rules.
            StringTokenizer token = new StringTokenizer(addingStyles, ",");
            while(token.hasMoreTokens()) {
                String fsLinker = token.nextToken();
                if(isAlwayRandomize) {
                    buf.append("<link href=\"").append(fsLinker).append("?").append(curtime).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
                    continue;
                }
                boolean found = false;
                if(hasExceptions) found = butil.isInset(fsLinker, fsExceptions);
                if(found) {
                    buf.append("<link href=\"").append(fsLinker).append("?").append(curtime).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
                    continue;
                }
                if(hasVersion) {
                    buf.append("<link href=\"").append(fsLinker).append("?").append(versionStyles).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
                    continue;
                }
                buf.append("<link href=\"").append(fsLinker).append("\" rel=\"stylesheet\" type=\"text/css\" />\n");
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Creates waiting layer that should display over all exporting functions.
     */
    public static String createWaitLayer() {
        StringBuilder buf = new StringBuilder();
        // The layer starts hidden and absolutely positioned with z-index 9999, so when shown it
        // sits above other positioned content.
        buf.append("<div id=\"fswaitlayer\" style=\"display:none; position:absolute; left:1px; top:1px; z-Index:9999;\"><img id=\"waitImage\" class=\"waitimgclass\" src=\"../images/wait.gif\" width=\"50px\" height=\"50px\"/></div>").append(LF);
        return buf.toString();
    }
    
    // RELATED TO DISPATCHER
    
    /**
     * Verifies whether the main page should be dispatched, by property value only.
     */
    public static boolean dispatchRequest() {
    	// The cast selects one overload. A bare null would match both the jakarta and javax
    	// versions and would not compile.
    	return dispatchRequest((javax.servlet.http.HttpServletRequest)null);
    }
    
    /**
     * Verifies whether the main page should be dispatched. Dispatching page indicates Main HTML area for page to process over Dispatcher; <br>
     * Otherwise, main processor will process the page.<br>
     * The dispatcher value priority by <code>&lt;request&gt;</code> parameters than property value.
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     */
    public static boolean dispatchRequest(HttpServletRequest request) {
        if(request != null) {
            // A non-blank fsDispatcher parameter decides on its own. Boolean.parseBoolean is true
            // only for "true" in any case, so "yes" or "1" return false even when MAIN_DISPATCH is
            // "true".
            String fsdispatcher = request.getParameter("fsDispatcher");
            if(fsdispatcher != null && fsdispatcher.trim().length() > 0) {
                return Boolean.parseBoolean(fsdispatcher);
            }
        }
        // Without that parameter, MAIN_DISPATCH must be "true" in any case; when it is absent the
        // result is false.
        Object fsdispatch = GlobalVariable.getVariable("MAIN_DISPATCH");
        if(fsdispatch != null && "true".equalsIgnoreCase(fsdispatch.toString())) {
            return true;
        }
        return false;
    }
    public static boolean dispatchRequest(javax.servlet.http.HttpServletRequest request) {
        if(request != null) {
            String fsdispatcher = request.getParameter("fsDispatcher");
            if(fsdispatcher != null && fsdispatcher.trim().length() > 0) {
                return Boolean.parseBoolean(fsdispatcher);
            }
        }
        Object fsdispatch = GlobalVariable.getVariable("MAIN_DISPATCH");
        if(fsdispatch != null && "true".equalsIgnoreCase(fsdispatch.toString())) {
            return true;
        }
        return false;
    }
    
    // RELATED TO DISPLAYER
    
    /**
     * Verifies whether the main page should display or not. Display page indicates Main HTML area for page to process; <br>
     * Otherwise, main processor will process the page.<br>
     * <p>
     * Usage request parameter to control the page displaying are as follows:<br>
     * -<code>fsPager</code> with value <em>all|alls</em> to display the entire page<br>
     * <p/>
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     * @param verifyValue expected value for verify key process
     */
    public static boolean displayPager(HttpServletRequest request, String verifyValue) {
        return displayPager(request, VERIFY_PAGER, verifyValue);
    }
    
    /**
     * Verifies whether the main page should display or not. Display page indicates Main HTML area for page to process; <br>
     * Otherwise, main processor will process the page.<br>
     * <p>
     * Usage request parameter to control the page displaying are as follows:<br>
     * -<code>fsPager</code> with value <em>all|alls</em> to display the entire page<br>
     * <p/>
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     * @param verifyKey  customize verify key
     * @param verifyValue expected value for verify key process
     */
    public static boolean displayPager(HttpServletRequest request, String verifyKey, String verifyValue) {
        // Returns false only when the key parameter is non-blank, differs from verifyValue
        // ignoring case, and is neither "all" nor "alls". A null request, a missing or blank
        // parameter, or a null verifyValue all give true.
        if(request != null) {
            // A blank key falls back to fsPager.
            if(verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String checkerValue = request.getParameter(verifyKey);
            if(checkerValue == null || checkerValue.trim().length() <= 0) return true;
            if(verifyValue == null || verifyValue.equalsIgnoreCase(checkerValue)) return true;
            if(!("all".equalsIgnoreCase(checkerValue) || "alls".equalsIgnoreCase(checkerValue))) return false;
        }
        return true;
    }
    public static boolean displayPager(javax.servlet.http.HttpServletRequest request, String verifyValue) {
        return displayPager(request, VERIFY_PAGER, verifyValue);
    }
    public static boolean displayPager(javax.servlet.http.HttpServletRequest request, String verifyKey, String verifyValue) {
        if(request != null) {
            if(verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String checkerValue = request.getParameter(verifyKey);
            if(checkerValue == null || checkerValue.trim().length() <= 0) return true;
            if(verifyValue == null || verifyValue.equalsIgnoreCase(checkerValue)) return true;
            if(!("all".equalsIgnoreCase(checkerValue) || "alls".equalsIgnoreCase(checkerValue))) return false;
        }
        return true;
    }
    
    /**
     * Verifies whether the main page should display or not. Display page indicates Main HTML area for page to process; <br>
     * Otherwise, main processor will process the page.<br>
     * <p>
     * Usage request parameter to control the page displaying are as follows:<br>
     * -<code>fsPager</code> with value <em>all|alls</em> to display the entire page<br>
     * <p/>
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     */
    public static boolean displayTablet(HttpServletRequest request) {
        return displayTablet(request, VERIFY_PAGER);
    }
    
    /**
     * Verifies whether the main page should display or not. Display page indicates Main HTML area for page to process; <br>
     * Otherwise, main processor will process the page.<br>
     * <p>
     * Usage request parameter to control the page displaying are as follows:<br>
     * -<code>fsPager</code> with value <em>all|alls</em> to display the entire page<br>
     * <p/>
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     * @param verifyKey  customize verify key
     */
    public static boolean displayTablet(HttpServletRequest request, String verifyKey) {
        // Works like displayPager without an expected value: any non-blank value other than "all"
        // or "alls" returns false.
        if(request != null) {
            if(verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String checkerValue = request.getParameter(verifyKey);
            if(checkerValue == null || checkerValue.trim().length() <= 0) return true;
            if(!("all".equalsIgnoreCase(checkerValue) || "alls".equalsIgnoreCase(checkerValue))) return false;
        }
        return true;
    }
    public static boolean displayTablet(javax.servlet.http.HttpServletRequest request) {
        return displayTablet(request, VERIFY_PAGER);
    }
    public static boolean displayTablet(javax.servlet.http.HttpServletRequest request, String verifyKey) {
        if(request != null) {
            if(verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String checkerValue = request.getParameter(verifyKey);
            if(checkerValue == null || checkerValue.trim().length() <= 0) return true;
            if(!("all".equalsIgnoreCase(checkerValue) || "alls".equalsIgnoreCase(checkerValue))) return false;
        }
        return true;
    }
    
    public static String getDefaultLanguage(HttpServletRequest request) {
    	// The language comes from the request attribute, then the session attribute, then
    	// MESSAGE_LANGUAGE, then "EN". Only null moves on to the next source, so an empty
    	// attribute is returned empty. The result is escaped with preserveXML.
    	String fslang = null;
    	if(request != null) {
    		fslang = (String)request.getAttribute("default_language");
    		// getSession() may create a session here.
    		if(fslang == null) fslang = (String)request.getSession().getAttribute("default_language");
    	}
    	if(fslang == null) fslang = (String)GlobalVariable.getVariable("MESSAGE_LANGUAGE");
    	if(fslang == null) fslang = "EN";
    	return BeanUtility.preserveXML(fslang);
    }
    public static String getDefaultLanguage(javax.servlet.http.HttpServletRequest request) {
    	String fslang = null;
    	if(request != null) {
    		fslang = (String)request.getAttribute("default_language");
    		if(fslang == null) fslang = (String)request.getSession().getAttribute("default_language");
    	}
    	if(fslang == null) fslang = (String)GlobalVariable.getVariable("MESSAGE_LANGUAGE");
    	if(fslang == null) fslang = "EN";
    	return BeanUtility.preserveXML(fslang);
    }
    
    // GET PARAMATERS FROM REQUESTS
    
    /**
     * Retrieves parameter as preserved XML by default if any.
     * @param uploader          SmartUploader object
     * @param parameterName     parameter name
     */
    public static String getParameter(SmartUpload uploader, String parameterName) {
        return getParameter(uploader, parameterName, true);
    }
    
    /**
     * Retrieves parameter as preserved XML based on <code>preservedXML</code> if it set to <code>true</code>.
     * @param uploader          SmartUploader object
     * @param parameterName     parameter name
     * @param preservedXML      controlled processor for preserving XML
     */
    public static String getParameter(SmartUpload uploader, String parameterName, boolean preservedXML) {
        // A null uploader, or a null or empty name, gives null. A missing parameter stays null and
        // is not escaped.
        if(uploader == null) return null;
        if(parameterName == null || parameterName.length() <= 0) return null;
        String result = uploader.getRequest().getParameter(parameterName);
        if(result != null && preservedXML) {
            return BeanUtility.preserveXML(result);
        }
        return result;
    }
    
    /**
     * Retrieves parameter as preserved XML by default if any.
     * @param request           current HttpServletRequest object
     * @param parameterName     parameter name
     */
    public static String getParameter(HttpServletRequest request, String parameterName) {
        return getParameter(request, parameterName, true);
    }
    public static String getParameter(javax.servlet.http.HttpServletRequest request, String parameterName) {
        return getParameter(request, parameterName, true);
    }
    
    /**
     * Retrieves parameter as preserved XML based on <code>preservedXML</code> if it set to <code>true</code>.
     * @param request           current HttpServletRequest object
     * @param parameterName     parameter name
     * @param preservedXML      controlled processor for preserving XML
     */
    public static String getParameter(HttpServletRequest request, String parameterName, boolean preservedXML) {
        // A null request, or a null or empty name, gives null. Only non-null values are escaped.
        if(request == null) return null;
        if(parameterName == null || parameterName.length() <= 0) return null;
        String result = request.getParameter(parameterName);
        if(result != null && preservedXML) {
            return BeanUtility.preserveXML(result);
        }
        return result;
    }
    public static String getParameter(javax.servlet.http.HttpServletRequest request, String parameterName, boolean preservedXML) {
        if(request == null) return null;
        if(parameterName == null || parameterName.length() <= 0) return null;
        String result = request.getParameter(parameterName);
        if(result != null && preservedXML) {
            return BeanUtility.preserveXML(result);
        }
        return result;
    }
    
    /**
     * Gets arrays of parameter as preserved XML by default if any.
     * @param uploader          SmartUploader object
     * @param parameterName     parameter name
     */
    public static String[] getParameterValues(SmartUpload uploader, String parameterName) {
        return getParameterValues(uploader, parameterName, true);
    }
    
    /**
     * Gets arrays of parameter as preserved XML based on <code>preservedXML</code> if it set to <code>true</code>.
     * @param uploader          SmartUploader object
     * @param parameterName     parameter name
     * @param preservedXML      controlled processor for preserving XML
     */
    public static String[] getParameterValues(SmartUpload uploader, String parameterName, boolean preservedXML) {
        if(uploader == null) return null;
        if(parameterName == null || parameterName.length() <= 0) return null;
        // Escaping is done in place on the returned array, element by element, and null elements
        // are left as they are.
        String[] result = uploader.getRequest().getParameterValues(parameterName);
        if(result != null && preservedXML) {
            for(int i=0; i<result.length; i++) {
                if(result[i] == null) continue;
                result[i] = BeanUtility.preserveXML(result[i]);
            }
            return result;
        }
        return result;
    }
    
    /**
     * Gets arrays of parameter as preserved XML by default if any.
     * @param request           current HttpServletRequest object
     * @param parameterName     parameter name
     */
    public static String[] getParameterValues(HttpServletRequest request, String parameterName) {
        return getParameterValues(request, parameterName, true);
    }
    public static String[] getParameterValues(javax.servlet.http.HttpServletRequest request, String parameterName) {
        return getParameterValues(request, parameterName, true);
    }
    
    /**
     * Gets arrays of parameter as preserved XML based on <code>preservedXML</code> if it set to <code>true</code>.
     * @param request           current HttpServletRequest object
     * @param parameterName     parameter name
     * @param preservedXML      controlled processor for preserving XML
     */
    public static String[] getParameterValues(HttpServletRequest request, String parameterName, boolean preservedXML) {
        if(request == null) return null;
        if(parameterName == null || parameterName.length() <= 0) return null;
        // Escaping is done in place on the array the request returned; null elements are skipped.
        String[] result = request.getParameterValues(parameterName);
        if(result != null && preservedXML) {
            for(int i=0; i<result.length; i++) {
                if(result[i] == null) continue;
                result[i] = BeanUtility.preserveXML(result[i]);
            }
            return result;
        }
        return result;
    }
    public static String[] getParameterValues(javax.servlet.http.HttpServletRequest request, String parameterName, boolean preservedXML) {
        if(request == null) return null;
        if(parameterName == null || parameterName.length() <= 0) return null;
        String[] result = request.getParameterValues(parameterName);
        if(result != null && preservedXML) {
            for(int i=0; i<result.length; i++) {
                if(result[i] == null) continue;
                result[i] = BeanUtility.preserveXML(result[i]);
            }
            return result;
        }
        return result;
    }
    
    /**
     * Verifies whether the main page should display or not. This is a special case for user to render all page as a single html page that called "merged page".<br>
     * Dispatching page indicates Main HTML area for page to process over Dispatcher; <br> 
     * Otherwise, main processor will process the page.<br>
     * <p>
     * Usage request parameter to control the page displaying are as follows:<br>
     * -<code>fsMerged</code> with value <em>true</em> to display the entire page<br>
     * <p/>
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     */
    public static boolean hasMerged(HttpServletRequest request) {
        return PageUtility.hasMerged(request, VERIFY_MERGED, "true");
    }
    
    /**
     * Verifies whether the main page should display or not. This is a special case for user to render all page as a single html page that called "merged page".<br>
     * Dispatching page indicates Main HTML area for page to process over Dispatcher; <br> 
     * Otherwise, main processor will process the page.<br>
     * <p>
     * Usage request parameter to control the page displaying are as follows:<br>
     * -<code>fsMerged</code> with value <em>true</em> to display the entire page<br>
     * <p/>
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     * @param verifyValue expected value for verify key process
     */
    public static boolean hasMerged(HttpServletRequest request, String verifyValue) {
        return PageUtility.hasMerged(request, VERIFY_MERGED, verifyValue);
    }
    
    /**
     * Verifies whether the main page should display or not. This is a special case for user to render all page as a single html page that called "merged page".<br>
     * Dispatching page indicates Main HTML area for page to process over Dispatcher; <br> 
     * Otherwise, main processor will process the page.<br>
     * <p>
     * Usage request parameter to control the page displaying are as follows:<br>
     * -<code>fsMerged</code> with value <em>true</em> to display the entire page<br>
     * <p/>
     * @param request <code>HttpServletRequest</code> current HttpServletRequest object
     * @param verifyKey  customize verify key
     * @param verifyValue expected value for verify key process
     */
    public static boolean hasMerged(HttpServletRequest request, String verifyKey, String verifyValue) {
        // A null request gives false without consulting MERGE_PAGES.
        if(request != null) {
            if(verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_MERGED;
            String checkerValue = request.getParameter(verifyKey);
            // The result is true if any of three holds: the parameter equals verifyValue ignoring
            // case, the parameter is "true", or MERGE_PAGES is "true". A parameter of "true"
            // therefore passes even when verifyValue is something else.
            if(checkerValue != null && verifyValue != null && verifyValue.equalsIgnoreCase(checkerValue)) return true;
            if("true".equalsIgnoreCase(checkerValue)) return true;
            Object verifyMerged = GlobalVariable.getVariable("MERGE_PAGES");
            if(verifyMerged != null && "true".equalsIgnoreCase(verifyMerged.toString())) return true;
            return false;
        }
        return false;
    }
    public static boolean hasMerged(javax.servlet.http.HttpServletRequest request) {
        return PageUtility.hasMerged(request, VERIFY_MERGED, "true");
    }
    public static boolean hasMerged(javax.servlet.http.HttpServletRequest request, String verifyValue) {
        return PageUtility.hasMerged(request, VERIFY_MERGED, verifyValue);
    }
    public static boolean hasMerged(javax.servlet.http.HttpServletRequest request, String verifyKey, String verifyValue) {
        if(request != null) {
            if(verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_MERGED;
            String checkerValue = request.getParameter(verifyKey);
            if(checkerValue != null && verifyValue != null && verifyValue.equalsIgnoreCase(checkerValue)) return true;
            if("true".equalsIgnoreCase(checkerValue)) return true;
            Object verifyMerged = GlobalVariable.getVariable("MERGE_PAGES");
            if(verifyMerged != null && "true".equalsIgnoreCase(verifyMerged.toString())) return true;
            return false;
        }
        return false;
    }
    
    // REFERENCE TO HEADER AND FOOTER
    
    /**
     * Verifies whether user requires the footer avoiding flag or not.
     */
    public static boolean includeFooter(HttpServletRequest request) {
    	return includeFooter(request, VERIFY_PAGER);
    }
    
    /**
     * Verifies whether user requires the footer avoiding flag or not.<p>
     * Default verify key is <code>fsPager</code>. Use others, user should specify as request parameter.<br>
     */
    public static boolean includeFooter(HttpServletRequest request, String verifyKey) {
        if (request != null) {
            if (verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String verifyValue = request.getParameter(verifyKey);
            // Any non-blank value of the key parameter drops the footer, including "all". Only
            // after that is INCLUDE_FOOTER checked.
            if (verifyValue != null && verifyValue.trim().length() > 0) return false;
        }
        
        // Include footer
        String fsInclude = (String)GlobalVariable.getVariable("INCLUDE_FOOTER");
        // When INCLUDE_FOOTER is absent or holds any value but "false", the footer is kept.
        if (fsInclude != null && fsInclude.equalsIgnoreCase("false")) return false;
        
        return true;
    }
    public static boolean includeFooter(javax.servlet.http.HttpServletRequest request) {
        return includeFooter(request, VERIFY_PAGER);
    }
    public static boolean includeFooter(javax.servlet.http.HttpServletRequest request, String verifyKey) {
        if (request != null) {
            if (verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String verifyValue = request.getParameter(verifyKey);
            if (verifyValue != null && verifyValue.trim().length() > 0) return false;
        }
        
        // Include footer
        String fsInclude = (String)GlobalVariable.getVariable("INCLUDE_FOOTER");
        if (fsInclude != null && fsInclude.equalsIgnoreCase("false")) return false;
        
        return true;
    }
    
    /**
     * Verifies whether user requires the header avoiding flag or not.<p>
     */
    public static boolean includeHeader(HttpServletRequest request) {
    	return includeHeader(request, VERIFY_PAGER);
    }
    
    /**
     * Verifies whether user requires the header avoiding flag or not.<p>
     * Default verify key is <code>fsPager</code>. Use others, user should specify as request parameter.<br>
     */
    public static boolean includeHeader(HttpServletRequest request, String verifyKey) {
        if (request != null) {
            if (verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String verifyValue = request.getParameter(verifyKey);
            // "all" in any case keeps the header and skips the INCLUDE_HEADER check. "alls" or any
            // other non-blank value drops it, so header and footer differ on "all".
            if ("all".equalsIgnoreCase(verifyValue)) return true;
            if (verifyValue != null && verifyValue.trim().length() > 0) return false;
        }
        
        // Include header
        String fsInclude = (String)GlobalVariable.getVariable("INCLUDE_HEADER");
        if (fsInclude != null && fsInclude.equalsIgnoreCase("false")) return false;
        
        return true;
    }
    public static boolean includeHeader(javax.servlet.http.HttpServletRequest request) {
        return includeHeader(request, VERIFY_PAGER);
    }
    public static boolean includeHeader(javax.servlet.http.HttpServletRequest request, String verifyKey) {
        if (request != null) {
            if (verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String verifyValue = request.getParameter(verifyKey);
            if ("all".equalsIgnoreCase(verifyValue)) return true;
            if (verifyValue != null && verifyValue.trim().length() > 0) return false;
        }
        
        // Include header
        String fsInclude = (String)GlobalVariable.getVariable("INCLUDE_HEADER");
        if (fsInclude != null && fsInclude.equalsIgnoreCase("false")) return false;
        
        return true;
    }
    
    /**
     * Verifies whether user requires the menu avoiding flag or not.<p>
     */
    public static boolean includeMenu(HttpServletRequest request) {
    	return includeMenu(request, VERIFY_PAGER);
    }
    
    /**
     * Verifies whether user requires the menu avoiding flag or not.<p>
     * Default verify key is <code>fsPager</code>. Use others, user should specify as request parameter.<br>
     */
    public static boolean includeMenu(HttpServletRequest request, String verifyKey) {
        if (request != null) {
            if (verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String verifyValue = request.getParameter(verifyKey);
            // Works like includeFooter: any non-blank key value drops the menu, and after that
            // INCLUDE_MENU "false" does.
            if (verifyValue != null && verifyValue.trim().length() > 0) return false;
        }
        
        // Include menu
        String fsInclude = (String)GlobalVariable.getVariable("INCLUDE_MENU");
        if (fsInclude != null && fsInclude.equalsIgnoreCase("false")) return false;
        
        return true;
    }
    public static boolean includeMenu(javax.servlet.http.HttpServletRequest request) {
        return includeMenu(request, VERIFY_PAGER);
    }
    public static boolean includeMenu(javax.servlet.http.HttpServletRequest request, String verifyKey) {
        if (request != null) {
            if (verifyKey == null || verifyKey.trim().length() <= 0) verifyKey = VERIFY_PAGER;
            String verifyValue = request.getParameter(verifyKey);
            if (verifyValue != null && verifyValue.trim().length() > 0) return false;
        }
        
        // Include menu
        String fsInclude = (String)GlobalVariable.getVariable("INCLUDE_MENU");
        if (fsInclude != null && fsInclude.equalsIgnoreCase("false")) return false;
        
        return true;
    }
    
    /**
     * Initializes the page: traces the request, adjusts request character encoding
     * and sets response content type and headers from config properties.
     * @param request HttpServletRequest object
     * @param response HttpServletResponse object
     */
    public static void initialPage(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Writes an access trace of the real path, client address, URI and user agent joined
            // by " - ".
            String agent = request.getHeader("User-Agent");
            String url   = request.getRequestURI();
            String addr  = request.getRemoteAddr();
            // getSession() here creates a session for every page that calls this method.
            String path  = request.getSession().getServletContext().getRealPath("");
            
            Trace.info(path + " - " + addr + " - " + url + " - " + agent);

            boolean verified = true;
            // With ACCEPT_ENCODING "true", the configured CHARACTER_ENCODING is applied only when
            // the request has no encoding yet. Otherwise it is applied whenever it differs from
            // the current one.
            Object verifier = GlobalVariable.getVariable("ACCEPT_ENCODING");
            if (verifier != null && "true".equalsIgnoreCase(verifier.toString())) {
            	verified = (request.getCharacterEncoding() == null);
            }
            if(verified) {
            	Object charset = GlobalVariable.getVariable("CHARACTER_ENCODING");
            	if (charset != null && charset.toString().length() > 0) {
	                String oldEncoding = request.getCharacterEncoding();
	                // The container honours setCharacterEncoding only before parameters or the
	                // body are read, so this step must stay ahead of any getParameter call on the
	                // request.
	                if(!charset.toString().equals(oldEncoding)) {
	                    request.setCharacterEncoding(charset.toString());
	                }
            	}
            }
            
            // Automatically verify encoding character
            verified = true;
            // This step runs after the configured encoding and overrides it with the charset from
            // the content type. It is skipped only when CHARACTER_ENCODING_VERIFY is "false" in
            // any case.
            Object charsetVerify = GlobalVariable.getVariable("CHARACTER_ENCODING_VERIFY");
            if(charsetVerify != null && "false".equalsIgnoreCase(charsetVerify.toString())) verified = false;
            if(verified) {
	            // Encoding character check by the content type
	            String contentType = request.getContentType();
	            if(contentType != null) {
	            	// The search for "charset" is case-sensitive, so a content type spelling it in
	            	// other cases is left unparsed.
	            	int idx = contentType.indexOf("charset");
	            	if(idx >= 0) {
	            		String encoding = null;
	            		// Worked example: "text/html; charset=UTF-8" becomes "charset=UTF-8", is
	            		// cut at the ';' and at the first space, and the text after '=' gives
	            		// "UTF-8". Without an '=' no encoding is set.
	            		String charset = contentType.substring(idx).trim();
	            		
	            		// Cut at semicolon
	            		idx = charset.indexOf((int)';');
	            		if(idx >= 0) charset = charset.substring(0, idx);
	            		
	            		// Cut at space
	            		idx = charset.indexOf((int)' ');
	            		if(idx >= 0) charset = charset.substring(0, idx);
	            		
	            		// Value after equal
	            		idx = charset.indexOf((int)'=');
	            		if(idx >= 0) encoding = charset.substring(idx+1);
	            		
	            		if(encoding != null) {
	            			String oldEncoding = request.getCharacterEncoding();
	            			if(!encoding.equals(oldEncoding)) {
	            				request.setCharacterEncoding(encoding);
	            			}
	            		}
	            	}
	            }
            }
        } catch(Exception ex) {
            // Failures, including an unknown encoding name or a null request, are printed and
            // swallowed, so the header steps below still run.
            Console.out.print(ex);
        }
        
        // Content Type
        Object contents = GlobalVariable.getVariable("CONTENT_TYPE");
        if (contents != null && contents.toString().length() > 0) {
            // The header steps sit outside the try, so the response must be non-null; each header
            // is set only when its property is non-empty.
            response.setContentType(contents.toString());
        }
        
        // Allow Method
        Object allowmethods = GlobalVariable.getVariable("ALLOW_METHOD");
        if (allowmethods != null && allowmethods.toString().length() > 0) {
            // setHeader replaces any earlier value of the header.
            response.setHeader("Access-Control-Allow-Methods", allowmethods.toString());
        }
        
        // Allow Origin
        Object alloworigin = GlobalVariable.getVariable("ALLOW_ORIGIN");
        if (alloworigin != null && alloworigin.toString().length() > 0) {
            response.setHeader("Access-Control-Allow-Origin", alloworigin.toString());
            // Credentials are allowed whenever any origin is configured.
            response.setHeader("Access-Control-Allow-Credentials", "true");
        }
        
        // Allow X-Frame
        Object allowxframe = GlobalVariable.getVariable("ALLOW_XFRAME");
        if (allowxframe != null && allowxframe.toString().length() > 0) {
        	// addHeader appends, so calling this method twice on one response sends
        	// X-Frame-Options and Content-Security-Policy twice.
        	response.addHeader("X-Frame-Options", allowxframe.toString());
        }
        
        // Content Security Policy
        Object csp = GlobalVariable.getVariable("CONTENT_SECURITY_POLICY");
        if (csp != null && csp.toString().length() > 0) {
            response.addHeader("Content-Security-Policy", csp.toString());
        }
    }
    public static void initialPage(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) {
        try {
            String agent = request.getHeader("User-Agent");
            String url   = request.getRequestURI();
            String addr  = request.getRemoteAddr();
            String path  = request.getSession().getServletContext().getRealPath("");
            
            Trace.info(path + " - " + addr + " - " + url + " - " + agent);

            boolean verified = true;
            Object verifier = GlobalVariable.getVariable("ACCEPT_ENCODING");
            if (verifier != null && "true".equalsIgnoreCase(verifier.toString())) {
            	verified = (request.getCharacterEncoding() == null);
            }
            if(verified) {
            	Object charset = GlobalVariable.getVariable("CHARACTER_ENCODING");
            	if (charset != null && charset.toString().length() > 0) {
	                String oldEncoding = request.getCharacterEncoding();
	                if(!charset.toString().equals(oldEncoding)) {
	                    request.setCharacterEncoding(charset.toString());
	                }
            	}
            }
            
            // Automatically verify encoding character
            verified = true;
            Object charsetVerify = GlobalVariable.getVariable("CHARACTER_ENCODING_VERIFY");
            if(charsetVerify != null && "false".equalsIgnoreCase(charsetVerify.toString())) verified = false;
            if(verified) {
	            // Encoding character check by the content type
	            String contentType = request.getContentType();
	            if(contentType != null) {
	            	int idx = contentType.indexOf("charset");
	            	if(idx >= 0) {
	            		String encoding = null;
	            		String charset = contentType.substring(idx).trim();
	            		
	            		// Cut at semicolon
	            		idx = charset.indexOf((int)';');
	            		if(idx >= 0) charset = charset.substring(0, idx);
	            		
	            		// Cut at space
	            		idx = charset.indexOf((int)' ');
	            		if(idx >= 0) charset = charset.substring(0, idx);
	            		
	            		// Value after equal
	            		idx = charset.indexOf((int)'=');
	            		if(idx >= 0) encoding = charset.substring(idx+1);
	            		
	            		if(encoding != null) {
	            			String oldEncoding = request.getCharacterEncoding();
	            			if(!encoding.equals(oldEncoding)) {
	            				request.setCharacterEncoding(encoding);
	            			}
	            		}
	            	}
	            }
            }
        } catch(Exception ex) {
            Console.out.print(ex);
        }
        
        // Content Type
        Object contents = GlobalVariable.getVariable("CONTENT_TYPE");
        if (contents != null && contents.toString().length() > 0) {
            response.setContentType(contents.toString());
        }
        
        // Allow Method
        Object allowmethods = GlobalVariable.getVariable("ALLOW_METHOD");
        if (allowmethods != null && allowmethods.toString().length() > 0) {
            response.setHeader("Access-Control-Allow-Methods", allowmethods.toString());
        }
        
        // Allow Origin
        Object alloworigin = GlobalVariable.getVariable("ALLOW_ORIGIN");
        if (alloworigin != null && alloworigin.toString().length() > 0) {
            response.setHeader("Access-Control-Allow-Origin", alloworigin.toString());
            response.setHeader("Access-Control-Allow-Credentials", "true");
        }
        
        // Allow X-Frame
        Object allowxframe = GlobalVariable.getVariable("ALLOW_XFRAME");
        if (allowxframe != null && allowxframe.toString().length() > 0) {
        	response.addHeader("X-Frame-Options", allowxframe.toString());
        }
        
        // Content Security Policy
        Object csp = GlobalVariable.getVariable("CONTENT_SECURITY_POLICY");
        if (csp != null && csp.toString().length() > 0) {
            response.addHeader("Content-Security-Policy", csp.toString());
        }
    }
    
    /**
     * Verifies whether user valid or not.<p>
     * If no credential found and property <code>VALID_CREDENTIAL</code> is true, this method will launch <code>SessionException</code>.<br>
     * @param request HttpServletRequest object
     */
    public static void validate(HttpServletRequest request, HttpServletResponse response) throws Exception {
        if(request != null) {
            // The credential is looked for as a request attribute, then as a session attribute,
            // and getSession() may create a session. A missing credential throws SessionException
            // with code -9900 only when VALID_CREDENTIAL is "true" in any case. Otherwise, and for
            // a null request, the method returns quietly.
            Object credential = request.getAttribute("fsCredential");
            if(credential == null) credential = request.getSession().getAttribute("fsCredential");
            if(credential == null) {
                Object valid = GlobalVariable.getVariable("VALID_CREDENTIAL");
                if(valid != null && valid.toString().equalsIgnoreCase("true")) {
                    throw new SessionException("Credential not valid", -9900);
                }
            }
        }
    }
    public static void validate(javax.servlet.http.HttpServletRequest request, javax.servlet.http.HttpServletResponse response) throws Exception {
        if(request != null) {
            Object credential = request.getAttribute("fsCredential");
            if(credential == null) credential = request.getSession().getAttribute("fsCredential");
            if(credential == null) {
                Object valid = GlobalVariable.getVariable("VALID_CREDENTIAL");
                if(valid != null && valid.toString().equalsIgnoreCase("true")) {
                    throw new SessionException("Credential not valid", -9900);
                }
            }
        }
    }
    
    /**
     * Combined all versions from this class and super class.
     */
    @Override
    public String fetchVersion() {
        // Appends this class's entry to the superclass string. Appending the Class object writes
        // "class com.fs.bean.util.PageUtility", so the entry reads "class
        // com.fs.bean.util.PageUtility=$Revision: 1.2 $" followed by a newline.
        return new StringBuilder().append(super.fetchVersion()).append(PageUtility.class).append("=").append("$Revision: 1.2 $").append("\n").toString();
    }
    
}
