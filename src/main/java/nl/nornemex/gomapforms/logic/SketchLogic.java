/*
 * Unpacks and parses the KLIC delivery zip named by the current parent form, builds the drawing to
 * edit, and collects theme and company keys from sketch attributes. It routes into the drawing,
 * free-drawing, revision or image editors through navigation and service commands. A single
 * instance, made on the first getInstance call and registered on the Otto bus, keeps its view,
 * menu and editor references in a SketchState. loadKlic must run before the page getters and
 * getAvailableSheetNames, since it fills pageData and regionCodes. The event it posts last is
 * handed again to later subscribers by produceKlicDataLoaded.
 */
package nl.nornemex.gomapforms.logic;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Paint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.nornemex.db.FormDao;
import nl.nornemex.goforms.model.AttributeType;
import nl.nornemex.db.types.FormState;
import nl.nornemex.db.types.Klic;
import nl.nornemex.db.types.Sketch;
import nl.nornemex.draw.activities.DrawMode;
import nl.nornemex.draw.activities.DrawOption;
import nl.nornemex.draw.figures.Drawing;
import nl.nornemex.draw.figures.Figure2;
import nl.nornemex.draw.figures.PolylineShape;
import nl.nornemex.draw.figures.ShapeGroup;
import nl.nornemex.draw.view.DrawingMapView;
import nl.nornemex.freedrawing.editor.StyleCache;
import nl.nornemex.freedrawing.api.Constants;
import nl.nornemex.freedrawing.api.DrawingException;
import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.activities.FormDetailBuilder;
import nl.nornemex.gomapforms.activities.SelectionMenu;
import nl.nornemex.gomapforms.common.AlertBuilder;
import nl.nornemex.gomapforms.common.AlertType;
import nl.nornemex.gomapforms.common.AppUtils;
import nl.nornemex.gomapforms.common.BaseApplication;
import nl.nornemex.gomapforms.data.DeliveryXmlHandler;
import nl.nornemex.gomapforms.data.OperatorDelivery;
import nl.nornemex.gomapforms.data.Theme;
import nl.nornemex.sketch.ColorParser;
import nl.nornemex.sketch.PathHolder;
import nl.nornemex.sketch.PathParser;
import nl.nornemex.sketch.SvgPaint;
import nl.nornemex.sketch.SvgRenderer;
import nl.nornemex.sketch.TextEntry;
import nl.nornemex.webservice.XmlParseException;
import nl.nornemex.webservice.XmlParser;

import org.xml.sax.InputSource;

public class SketchLogic {
    private static SketchLogic instance = null;
    private static Pattern companyNamePattern = Pattern.compile("@BedrijfsnaamAfkorting=([^@]*)");
    /**
     * Same shape for the theme tag; on the example above, group 1 is "water".
     */
    private static Pattern themeNamePattern = Pattern.compile("@Themanaam=([^@]*)");
    /**
     * Shared with KlicFileFilter; matches() needs the whole name, so "LI_1.xml" and "li_x.XML"
     * match but "old_li_1.xml" and "LI_1.xml.bak" do not.
     */
    static Pattern klicFilePattern = Pattern.compile("[lL][iI]_.*\\.[xX][mM][lL]");
    /**
     * Menu host that opened the current selection menu; a different host makes showDrawingDialog
     * build a new menu.
     */
    private DrawMode lastListener;
    /**
     * Holds "theme|company" keys plus two fixed codes, used by getAvailableSheetNames to filter
     * regions; replaced on every loadKlic and null before the first.
     */
    private ArrayList regionCodes;

    /**
     * Field initializers run before the constructor body, so this state and the fields below are
     * set before the bus registration.
     */
    private SketchState state = new SketchState(this);

    /**
     * Zip name and unpack directory of the last KLIC unpacked, restored from AppUtils at
     * construction; loadKlic compares klicNumber with the stored zip name to skip unzipping the
     * same file again.
     */
    private String klicNumber = AppUtils.getLastZipFilename();
    private String formDirectory = AppUtils.getLastTopLevelDir();

    private FormDao dbAccess = DatabaseManager.getInstance().getDatabase();

    private com.squareup.otto.Bus eventBus = AppLogic.getInstance().getEventBus();

    private SketchLogic() {
        // Registering lets the bus find produceKlicDataLoaded, so subscribers that register after
        // a load still get the last marker.
        this.eventBus.register(this);
    }

    public FormState getSketchState(FormLogic form) {
        Sketch sketch = null;

        // Looks up by the form's server id and uses only the first row returned.
        ArrayList sketches = this.dbAccess.getSketches(form.getForm().getServerId(), "measurement_sketch");
        if (sketches != null && sketches.size() > 0) {
            sketch = (Sketch) sketches.get(0);
        }

        // A form without a stored measurement sketch counts as ValidationError, which loadKlic
        // uses to refuse seeding a symbol sketch.
        return (sketch != null ? sketch.getState() : FormState.ValidationError);
    }

    public boolean hasMeasurementSketch(FormLogic form) {
        // Keyed by form number, not by server id as in getSketchState, and only checks that the
        // attribute exists, not its state.
        return dbAccess.hasFormAttribute(form.getForm().getFormNumber(), "measurement_sketch");
    }

    public static SketchLogic getInstance() {
        // Created on the first call and reused afterwards; the private constructor makes this the
        // only way to get one.
        if (instance == null)
            instance = new SketchLogic();
        return instance;
    }

    public float getDisplayScale() {
        float scale = BaseApplication.getInstance().drawingScale;
        // The result is scale squared over the dp-to-px conversion of scale; for example, scale 2
        // with dpToPx returning 4 gives 2 * (2 / 4) = 1.
        return scale * (scale / AppUtils.dpToPx(scale, BaseApplication.getInstance()));
    }

    public void showLogicActivity(Activity hostActivity) {
        // A builder is only made while a sketch attribute is current, and an existing one is kept,
        // so repeated calls reuse it.
        if (!SketchLogic.getInstance().isSketchUnset()) {
            if (state.activityHost == null)
                state.activityHost = new FormDetailBuilder(hostActivity);
        }
    }

    public void resumeActivity(Activity hostActivity) {
        if (!SketchLogic.getInstance().isSketchUnset() &&
                state.activityHost != null) {
            // Rebinds the kept builder to the new activity instance; nothing happens when
            // showLogicActivity made no builder.
            state.activityHost.bindActivity(hostActivity);
        }
    }

    public void pauseActivity(Activity hostActivity) {
        // Needs the builder made by showLogicActivity.
        state.activityHost.showForm(hostActivity);
    }

    public void closeActivity() {
        // A fresh builder is made when none exists so that showSymbolPanel has a target; the field
        // is then cleared, so the next showLogicActivity builds anew.
        if (state.activityHost == null)
            state.activityHost = new FormDetailBuilder();

        state.activityHost.showSymbolPanel();
        state.activityHost = null;
    }

    public void showDrawingDialog(Activity hostActivity,
                                  int xAdjust,
                                  int yAdjust,
                                  int viewWidth,
                                  DrawOption opt,
                                  DrawMode menuHost,
                                  ArrayList items) {
        // Reuses the open menu when the same host asks again; a new host first hides the old menu
        // with false and replaces it.
        if (state.dialog == null || menuHost != lastListener) {
            if (state.dialog != null)
                state.dialog.hide(false);

            state.dialog = new SelectionMenu(hostActivity, xAdjust, yAdjust,
                    viewWidth, opt, menuHost, items);
        }

        // Recorded even when the menu is reused, so the check above always compares against the
        // latest caller.
        lastListener = menuHost;
    }

    public void dismissDrawingDialog(Activity hostActivity,
                                     DrawOption opt,
                                     DrawMode menuHost) {
        // A menu is made only to give hide(true) a target when none is open; the field is cleared
        // afterwards, so the next showDrawingDialog builds a new one.
        if (state.dialog == null)
            state.dialog = new SelectionMenu(hostActivity);

        state.dialog.hide(true);
        state.dialog = null;
    }

    public void showDrawingDialogFor(Activity hostActivity,
                                     DrawMode menuHost,
                                     DrawOption opt) {
        // Falls back to a menu built from the activity alone, which then selects opt for the host
        // and hides; unlike dismissDrawingDialog, the reference is kept.
        if (state.dialog == null)
            state.dialog = new SelectionMenu(hostActivity);

        state.dialog.selectAndHide(opt, menuHost);
    }

    /**
     * Otto calls this when a subscriber for ReservedMarkerTwo registers; it returns the marker
     * stored by the last loadKlic, which showImage, startNewSketch and editSketch reset to null
     * before another editor starts.
     */
    @com.squareup.otto.Produce
    public ReservedMarkerTwo produceKlicDataLoaded() {
        return state.klicDataLoaded;
    }

    public int getPageWidth() {
        // Needs pageData from a successful parseKlicXml; the two corner getters below return null
        // without it instead.
        return state.pageData.getPixelWidth();
    }

    public int getPageHeight() {
        return state.pageData.getPixelHeight();
    }

    public int[] getPageBounds() {
        // Lower and upper corners come straight from the parsed delivery.
        return (state.pageData == null ? null : state.pageData.getLowerCorner());
    }

    public int[] getPageOffsets() {
        return (state.pageData == null ? null : state.pageData.getUpperCorner());
    }

    public String getKlicDirectory() {
        return state.klicDirectory;
    }

    public ArrayList getAvailableSheetNames() {
        ArrayList names = null;

        // buildIndex runs before filterRegions, which keeps the regions that match regionCodes;
        // both need pageData and regionCodes from loadKlic.
        state.pageData.buildIndex();
        names = state.pageData.filterRegions(regionCodes);

        ArrayList simpleNames = new ArrayList();
        for (String name: (ArrayList<String>) names) {
            // Drops the extension after the last dot, so "water.png" becomes "water".
            int pos = name.lastIndexOf('.');
            simpleNames.add(name.substring(0, pos));
        }

        // A bag_pand entry in the unpack directory goes first in the list when it exists.
        File bagFile = new File(formDirectory + "/" + "bag_pand");
        if (bagFile.exists()) {
            simpleNames.add(0, "bag_pand");
        }
        return simpleNames;
    }

    public void loadKlic() {
        // The parent form's klic_nummer attribute picks the stored delivery; an empty or missing
        // value skips unpacking and parsing, but the drawing is still built.
        String description = AppLogic.getInstance().getCurrentParent().getAttributeValue("klic_nummer");

        if (description != null && description.length() > 0) {
            // No stored KLIC record for the number also skips unpacking and parsing.
            Klic forms = dbAccess.findKlic(description);

            if (forms != null) {
                //Isn't the latest KLIC zip file in the internal storage?
                if (!forms.getZipFilename().equals(klicNumber)) {
                    //Then retrieve it from the database and store it in the internal
                    //klic directory. Before storing the new one remove the old one
                    AppUtils.setLastZip((String) null, (String) null);
                    // The remembered zip is cleared first, so it stays empty while the old
                    // directory is deleted and the new zip unpacked.
                    String outputDir = BaseApplication.getInstance().getExternalFilesDir(null)
                            + File.separator + "klic" + File.separator;
                    // Removing the whole klic directory keeps files of the previous delivery out
                    // of the LI_ file listing in parseKlicXml.
                    AppUtils.deleteRecursively(new File(outputDir));

                    //Then unzip it
                    state.klicDirectory = AppUtils.unzip(forms.getZipFilename(), outputDir, false);
                    // Both fields and the saved pair are updated only after unzip returns, so the
                    // next call with the same zip takes the else branch.
                    this.klicNumber = forms.getZipFilename();
                    this.formDirectory = state.klicDirectory;
                    AppUtils.setLastZip(klicNumber, formDirectory);
                } else {
                    //By default the top level directory of the container zip file
                    //is considered as our location of interest
                    state.klicDirectory = this.formDirectory;
                }

                // Reads the single LI_ delivery file into pageData; this runs only when a KLIC
                // record was found.
                parseKlicXml();
            }
        }

        Drawing drawing = null;

        // A registered account always edits the current attribute's sketch. Otherwise, a current
        // attribute means editing that sketch, seeded from the parent's measurement sketch when it
        // is empty. With no current attribute, only the current form's measurement sketch is
        // shown.
        if (!AppLogic.getInstance().getAccount().isRegistered()) {
            if (!isSketchUnset()) {
                //If this is an edit event, the form and sketch target
                //is clear
                drawing = SketchBuilder.getInstance().buildDrawing(
                        AppLogic.getInstance().getSelectedForm(AppLogic.getInstance().isDrawingEnabled()),
                        AppLogic.getInstance().getCurrentAttribute(), true);

                // Only when drawing is disabled is an empty sketch seeded; with drawing enabled,
                // an empty sketch opens as it is.
                if ((drawing.getFigures().size() == 0) && !AppLogic.getInstance().isDrawingEnabled()) {
                    //If the sketch is still empty, start from the measurement
                    //sketch of the parent form
                    drawing = SketchBuilder.getInstance().buildDrawing(
                            AppLogic.getInstance().getCurrentParent(), "measurement_sketch", false);

                    //If there is no measurement sketch yet, then back out of the associate symbol
                    //state and show a message to the user about this
                    if (getSketchState(AppLogic.getInstance().getCurrentParent()) == FormState.ValidationError) {
                        // Returning here skips region collection, navigation and the loaded event,
                        // so no editor opens and klicDataLoaded keeps its earlier value.
                        AppLogic.getInstance().hideProgress();

                        Resources rc = BaseApplication.getInstance().getResources();
                        AlertBuilder builder = new AlertBuilder()
                                .setType(AlertType.Informational)
                                .setTitle(rc.getString(R.string.dlg_title_cannot_make_sketch))
                                .setMessage(rc.getString(R.string.dlg_msg_measurement_sketch_not_complete))
                                .setPositiveText(rc.getString(R.string.alert_OK_button));
                        AppLogic.getInstance().showAlert(builder);
                        return ;
                    } else {
                        //Save the measurement sketch into the form
                        SketchSaver.getInstance().saveAttributes(drawing, AppLogic.getInstance().
                                getSelectedForm(false), AppLogic.getInstance().getCurrentAttribute());

                        //Re-render the sketch using the newly added attribute
                        drawing = SketchBuilder.getInstance().buildDrawing(
                                AppLogic.getInstance().getSelectedForm(false),
                                AppLogic.getInstance().getCurrentAttribute(), true);
                    }
                }
            } else {
                //Just showing the measurement sketch
                drawing = SketchBuilder.getInstance().buildDrawing(
                        AppLogic.getInstance().getCurrentForm(), "measurement_sketch", false);
            }
        } else {
            // Same build as the edit case, but with no seeding from the parent's measurement
            // sketch.
            drawing = SketchBuilder.getInstance().buildDrawing(
                    AppLogic.getInstance().getSelectedForm(AppLogic.getInstance().isDrawingEnabled()),
                    AppLogic.getInstance().getCurrentAttribute(), true);
        }

        // Must run before addKlicEntries because it replaces the list, dropping the keys of any
        // earlier load.
        initRegionCodes();
        // The same unset check that picked the drawing above now picks where the keys come from.
        if (!SketchLogic.getInstance().isSketchUnset()) {
            //Retrieve the sketch cross reference information from the attribute
            addKlicEntries(AppLogic.getInstance().getCurrentAttribute());

        } else {
            //Retrieve the sketch reference information from all the entered
            //forms in the session
            for (FormLogic form :
                    (List<FormLogic>) AppLogic.getInstance().getDisplayedForms(false)) {
                // Each sketch attribute of every displayed form adds its keys, and the list does
                // not check for duplicates.
                for (FormField attr:
                        (ArrayList<FormField>) form.getAttributes()) {
                    //Only sketch attributes are considered
                    if (attr.getType() == AttributeType.Sketch) {
                        addKlicEntries(attr);
                    }
                }
            }
        }

        AppLogic.getInstance().navigateTo(Screen.DrawingEditor, false, null);
        AppLogic.getInstance().getDrawingCache().setDrawing(drawing);

        // The marker is stored before it is posted, so produceKlicDataLoaded can hand it to
        // subscribers that register later.
        AppLogic.getInstance().postEvent(state.klicDataLoaded =
                new ReservedMarkerTwo());
    }

    /**
     * Finds the delivery whose company name equals a company tag in the attribute source, then
     * adds "theme|company" for each theme tag that names one of its themes. With tags ABC and
     * water and a delivery ABC holding theme water, this adds "water|ABC"; with no matching
     * company, nothing is added.
     */
    private void addKlicEntries(FormField attr) {
        OperatorDelivery operator = null;

        String source = attr.getSource();
        Matcher company = companyNamePattern.matcher(source);

        while (company.find()) {
            // The inner loop stops at the first matching delivery, but the outer loop keeps
            // scanning tags, so with several company tags the last one that matches a delivery
            // wins.
            for (OperatorDelivery dl : (List<OperatorDelivery>) state.pageData.deliveries) {
                if (dl.getCompanyName().equals(company.group(1))) {
                    operator = dl;
                    break;
                }
            }
        }

        if (operator != null) {
            Matcher regionCode = themeNamePattern.matcher(source);
            while (regionCode.find()) {
                for (Theme theme: (ArrayList<Theme>) operator.themes) {
                    if (theme.getThemeName().equals(regionCode.group(1))) {
                        regionCodes.add(theme.getThemeName() + "|" + operator.getCompanyName());
                    }
                }
            }
        }
    }

    private void initRegionCodes() {
        // A new list each time, seeded with the two fixed codes that every load keeps.
        this.regionCodes = new ArrayList<String>();

        this.regionCodes.add("GB");
        this.regionCodes.add("LG");
    }

    public boolean isSketchUnset() {
        // No current attribute means the session-wide view over all displayed forms rather than
        // one sketch being edited.
        return (AppLogic.getInstance().getCurrentAttribute() == null);
    }

    private void parseKlicXml() {
        File baseDir = new File(state.klicDirectory);
        // Only the names accepted by KlicFileFilter are listed.
        String[] files = baseDir.list(new KlicFileFilter(this));

        // Parsing happens only for exactly one delivery file; zero or several matches leave
        // pageData as it was.
        if (files.length == 1) {
            File file = new File(state.klicDirectory + "/" + files[0]);
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // The reader uses the platform default charset.
            InputStreamReader isr = new InputStreamReader(fis);
            InputSource is = new InputSource(isr);
            XmlParser parser = null;
            DeliveryXmlHandler handler = new DeliveryXmlHandler();

            parser = new XmlParser(handler, is);
            try {
                // pageData is replaced only after parse returns; a parse error is printed and the
                // earlier pageData stays.
                parser.parse();
                state.pageData = handler.getInfo();
            } catch (XmlParseException e) {
                e.printStackTrace();
            }
        }
    }

    public void showImage(FormField attr) {
        AppLogic.getInstance().setCurrentAttribute(attr);
        // Cleared so that the image viewer does not get the marker of the last KLIC load replayed.
        state.klicDataLoaded= null;

        // The attribute is set before the command starts and the screen changes, so both see the
        // chosen image attribute.
        LogicAPIUIIntentService.startCommand(LogicAction.ShowImageViewer, true);
        AppLogic.getInstance().navigateTo(Screen.ShowBitmap, false, null);
    }

    public void startNewSketch() {
        AppLogic.getInstance().clearDrawingCache();
        // Needs at least one displayed form; the first one becomes selected.
        AppLogic.getInstance().setSelectedForm((FormLogic) AppLogic.getInstance().getDisplayedForms(false).get(0),
                false);
        // With no current attribute, isSketchUnset holds and loadKlic later gathers keys from all
        // displayed forms.
        AppLogic.getInstance().setCurrentAttribute((FormField) null);
        state.klicDataLoaded = null;

        // With no attribute passed, the KLIC checks of the parent form still decide whether the
        // editor starts.
        startDrawingEditor(null);
    }

    public void editSketch(FormField attr) {
        //Clear up any previous runs of the measurement drawing
        AppLogic.getInstance().clearDrawingCache();

        AppLogic.getInstance().setCurrentAttribute(attr);

        // Closed drawings go through the KLIC checks and the drawing editor; open ones are set up
        // for the free drawing editor instead.
        if (attr.getSketchController().isDrawingClosed()) {
            state.klicDataLoaded = null;

            startDrawingEditor(attr);

        } else {
            // Here the marker is kept, since this path does not go through startDrawingEditor.
            LogicAPIUIIntentService.startCommand(LogicAction.SetupSketchAPIForTheFreeDrawingEditor, true);
        }
    }

    protected void startFreeDrawing() {
        // The new style cache is kept in state as the editor's source.
        state.freeDrawingSource = new StyleCache();
        String no_form = AppLogic.getInstance().getSelectedForm(
                AppLogic.getInstance().isDrawingEnabled()).getForm().getServerId();
        // Needs a current attribute; its server id, with the selected form's server id, picks the
        // free drawing to build.
        String no_attrib = AppLogic.getInstance().getCurrentAttribute().getAttribute().getServerId();
        state.freeDrawingEditor = SketchBuilder.getInstance().buildFreeDrawing(
                state.freeDrawingSource, no_form, no_attrib);

        AppLogic.getInstance().navigateTo(Screen.FreeDrawingEditor, false, null);
    }

    public Constants getFreeDrawingEditor() {
        return state.freeDrawingEditor;
    }

    public void setRevisionEditor(Figure2 revisionEditor) {
        state.revisionEditor = revisionEditor;

        // The revision editor setup command starts only when an attribute is current; otherwise
        // the figure is just stored.
        if (!isSketchUnset()) {
            LogicAPIUIIntentService.startCommand(LogicAction.SetupSketchAPIForTheRevisionEditor, false);
        }
    }

    public Figure2 getRevisionEditor() {
        return state.revisionEditor;
    }

    private void startDrawingEditor(FormField work) {
        //Check that the KLIC of the current parent form is available
        //and can be unpacked
        String description = AppLogic.getInstance().getCurrentParent().getAttributeValue("klic_nummer");
        // Shows one of three alerts: no KLIC number on the parent form, no stored KLIC, or an
        // unzip that returns null. Only a non-null unzip result starts the drawing editor setup.
        if (description != null && description.length() != 0) {
            Klic forms = dbAccess.findKlic(description);

            if (forms == null) {
                Resources rc = BaseApplication.getInstance().getResources();

                AlertBuilder builder = new AlertBuilder()
                        .setType(AlertType.Informational)
                        .setTitle(rc.getString(R.string.dlg_title_cannot_make_sketch))
                        .setMessage(String.format(
                                rc.getString(R.string.dlg_msg_the_klic_information_is_not_downloaded),
                                description))
                        .setPositiveText(rc.getString(R.string.alert_OK_button));
                AppLogic.getInstance().showAlert(builder);

            } else {
                String outputDir = BaseApplication.getInstance().getExternalFilesDir(null) +
                        File.separator + "klic" + File.separator;
                // A null result is treated as a corrupt KLIC.
                String failed = AppUtils.unzip(forms.getZipFilename(), outputDir, true);

                if (failed == null) {
                    // The stored KLIC record and the remembered zip name are both cleared before
                    // the error alert.
                    dbAccess.deleteKlic(forms);
                    AppUtils.setLastZip((String) null, (String) null);

                    Resources rc = BaseApplication.getInstance().getResources();
                    AlertBuilder builder = new AlertBuilder()
                            .setType(AlertType.Error)
                            .setTitle(rc.getString(R.string.dlg_title_cannot_make_sketch))
                            .setMessage(String.format(
                                    rc.getString(R.string.dlg_msg_the_klic_information_is_corrupt),
                                    description))
                            .setPositiveText(rc.getString(R.string.alert_OK_button));
                    AppLogic.getInstance().showAlert(builder);

                } else {
                    // The only branch that starts the drawing editor setup command.
                    LogicAPIUIIntentService.startCommand(LogicAction.SetupSketchAPIForTheDrawingEditor, true);
                }
            }

        } else {
            // An empty klic_nummer gets its own message, separate from a number with no stored
            // KLIC.
            Resources rc = BaseApplication.getInstance().getResources();

            AlertBuilder builder = new AlertBuilder()
                    .setType(AlertType.Informational)
                    .setTitle(rc.getString(R.string.dlg_title_cannot_make_sketch))
                    .setMessage(rc.getString(R.string.dlg_msg_no_klic_configured_in_this_form))
                    .setPositiveText(rc.getString(R.string.alert_OK_button));
            AppLogic.getInstance().showAlert(builder);
        }
    }

    public void showStartScreen() {
        // A new marker is posted on each call rather than a stored one, so produceKlicDataLoaded
        // is not involved here.
        AppLogic.getInstance().postEvent(new ReservedMarkerFive());
    }

    //Get the layer of the revision figure when it is a polyline
    public LineEditor getMeasurementCanvas() {
        LineEditor dc = null;

        // Null for any other figure type, or when no revision figure is set.
        if (state.revisionEditor instanceof PolylineShape) {
            PolylineShape shape = (PolylineShape) state.revisionEditor;
            dc = shape.getLayer();
        }

        return dc;
    }

    //Get the layer of the revision figure when it is a shape group
    public SymbolDescription getDrawingCanvas() {
        SymbolDescription dc = null;

        // Null for any other figure type, or when no revision figure is set.
        if (state.revisionEditor instanceof ShapeGroup) {
            ShapeGroup shape = (ShapeGroup) state.revisionEditor;
            dc = shape.getLayer();
        }

        return dc;
    }

    public void applySvgSymbol(SymbolTemplateWrapper symbol) {
        // Needs the revision figure to be a ShapeGroup; its paths are cleared first, so the symbol
        // replaces the old one, whereas applySymbolToSketch alone appends.
        ShapeGroup revision = (ShapeGroup) state.revisionEditor;
        revision.clearPaths();

        applySymbolToSketch(revision, symbol);
    }

    public void applySymbolToSketch(ShapeGroup revision, SymbolTemplateWrapper symbol) {
        String input = null;
        List items = null;

        // Without a template, a built-in SVG with one filled dark blue circle is used as the
        // symbol.
        if (symbol == null) {
            input = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><svg xmlns=\"http://www.w3.org/2000/svg\" width=\"105mm\" height=\"105mm\" viewBox=\"0 0 210 210\"><g id=\"measurementSymbol\" stroke=\"black\" fill=\"none\" stroke-width=\"50\"><circle stroke=\"darkblue\" cx=\"0\" cy=\"0\" r=\"300\" fill=\"darkblue\" /></g></svg>";
        } else {
            input = symbol.getSvg();
        }

        //Append the paths and texts of the symbol to the sketch
        items = parseSvgPaths(input);
        if (items != null) {
            for (PathHolder it: (List<PathHolder>) items) {
                // Each path keeps its own style info from the SVG.
                revision.addPath(it.path, it.pathInfo);
            }
        }

        items = parseSvgTexts(input);
        if (items != null) {
            for (TextEntry txt: (List<TextEntry>) items) {
                // Texts are added after all paths, in SVG order.
                revision.addShape(txt.text, txt.paint);
            }
        }
    }

    private List parseSvgPaths(String svg) {
        // Each parse uses a fresh renderer, so paths or texts of earlier calls never mix in.
        SvgRenderer sink = new SvgRenderer();
        PathParser parser = new PathParser(sink, false);

        parser.visit(parser.parse(svg));
        return sink.getPaths();
    }

    private List parseSvgTexts(String svg) {
        SvgRenderer sink = new SvgRenderer();
        PathParser parser = new PathParser(sink, false);

        parser.visit(parser.parse(svg));
        return sink.getTexts();
    }

    public void applyStrokeStyle(LineTemplateWrapper style) {
        // Needs the revision figure to be a PolylineShape.
        PolylineShape drawing = (PolylineShape) state.revisionEditor;
        applyStrokeStyleToCanvas(drawing, style);
    }

    public void applyStrokeStyleToCanvas(PolylineShape drawing, LineTemplateWrapper style) {
        // A null style leaves the figure's current pen.
        if (style != null) {
            SvgPaint pen = new SvgPaint();
            pen.setStyle(Paint.Style.STROKE);

            //Apply the dash style to the pen of the PolyLine
            if (style.getDashes() != null && !style.getDashes().equals("none")) {
                float[] floats = SvgPaint.parseDashes(style.getDashes());

                pen.setDashLength(floats[0]);
                pen.setDashGap(floats[1]);
            }

            //Apply the stroke style to the pen of the PolyLine
            pen.setLineWidth(style.getWidth());
            pen.setColor(ColorParser.parseColor(style.getColor()));
            // The whole pen is replaced, so width and colour are set even when no dashes apply.
            drawing.setStyle(pen);
        }
    }

    public FormState computeSketchState(Drawing source) {
        StringBuilder result = new StringBuilder();

        //Collect the validation messages of the layers of all figures;
        //the sketch is complete when there are none
        int size = source.getFigures().size();
        // Adds the layer text of each polyline and the layer description of each shape group;
        // other figure types and null layers add nothing.
        for (int i = 0; i < size; i++) {
            Figure2 figure = source.getFigure(i);
            if (figure instanceof PolylineShape) {
                PolylineShape line = (PolylineShape) figure;
                if (line.getLayer() != null) {
                    result.append(line.getLayer().getText());
                }

            } else if (figure instanceof ShapeGroup) {
                ShapeGroup polygon = (ShapeGroup) figure;
                if (polygon.getLayer() != null) {
                    result.append(polygon.getLayer().getDescription());
                }
            }
        }

        // For example, two polylines with texts "" and "x" give "x", so the result is
        // ValidationError; with no figures the result is Complete.
        return (result.toString().equals("") ? FormState.Complete :
                FormState.ValidationError);
    }

    public void setDrawingCanvas(DrawingMapView drawingCanvas) {
        state.drawingCanvas = drawingCanvas;
    }

    /**
     * Loads the first non-KLIC sketch attribute whose name equals the argument, and requires
     * freeDrawingEditor. When nothing matches, the editor is unchanged.
     */
    public void loadFreeDrawingSketch(String text) {
        Constants next = null;
        FormLogic parent = AppLogic.getInstance().getCurrentForm();

        // Searches the current form, not the selected one.
        for (FormField attr: (ArrayList<FormField>) parent.getAttributes()) {
            if (attr.getType() == AttributeType.Sketch) {
                if (!attr.getSketchController().isDrawingClosed()) {
                    // The break keeps the first matching attribute only.
                    if (attr.getName().equals(text)) {
                        // The style cache is keyed by the attribute's drawing template server id,
                        // unlike startFreeDrawing, which uses a default cache.
                        next = SketchBuilder.getInstance().buildFreeDrawing(new StyleCache(attr.getTemplateAttribute().getAttribute().getDrawingTemplateServerId()),
                                parent.getForm().getServerId(), attr.getAttribute().getServerId());
                        break;
                    }
                }
            }
        }

        if (next != null) {
            try {
                // The existing editor object is kept and refilled, so references to it held
                // elsewhere stay valid; a DrawingException is printed, not rethrown.
                state.freeDrawingEditor.deleteAll();
                state.freeDrawingEditor.copyItemsFrom(next);
            } catch (DrawingException e) {
                e.printStackTrace();
            }
        }
    }
}
