/*
 * Builds an HTML page for one chemical record. makeHTML calls getChemicalData, which reads the
 * chemical_table row whose name matches into the public string fields. It then calls
 * setPreferences, which fills every boolean flag from prefs_table through getPreference. Sections
 * are then appended in a fixed order: a field is written only when its string is non-null and its
 * flag is true, and a section heading is written only when at least one of its fields qualifies.
 * Mode 0 builds collapsible Bootstrap cards whose starting fold state comes from the category
 * flags; any other mode builds plain headings. The strings and flags are shared instance state
 * that getChemicalData overwrites only when a row is found.
 */
package com.zenrinex.androidnpg;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Nothing here is synchronized, and each makeHTML call rewrites the shared strings and flags, so
 * one instance should render one chemical at a time.
 */
public class HtmlRenderer {

    /**
     * Used to open the chemical and preference databases and to look up the localized category
     * titles from string resources.
     */
    private Context context;

    public HtmlRenderer(final Context context) {
        this.context = context;
    }

    /**
     * Each string field holds one column of the row matched by getChemicalData. A NULL column
     * leaves the field null, which hides its entry on the page. If no row matches, the fields keep
     * whatever an earlier call left, or null on a new instance.
     */
    public String sChemName;
    public String sCasNum;
    public String sFormula;
    public String sStn;
    public String sDidg;
    public String sNioshRel;
    public String sOshaPel;
    public String sConvrsn;
    public String sIdlh;
    public String sMeasMeth;
    public String sPDesc;
    public String sMolecWght;
    public String sBoilPnt;
    public String sFreezPnt;
    public String sMeltPnt;
    public String sSolub;
    public String sVapPress;
    public String sIonPot;
    public String sRelGasDen;
    public String sSpecGrav;
    public String sFlashPnt;
    public String sUpExpLmt;
    public String sLowExpLmt;
    public String sMinExpCon;
    public String sFlamCls;
    public String sIncReact;
    public String sPSkin;
    public String sPEyes;
    public String sPWash;
    public String sPRem;
    public String sPChg;
    public String sPProv;
    public String sFAEye;
    public String sFASkin;
    public String sFAInhal;
    public String sFAIngst;
    /**
     * Comma-separated respirator id list taken from the resp column. It is never put on the page
     * itself; getChemicalData expands it into sResp.
     */
    public String sRespData;
    public String sExpsrRts;
    public String sSymtms;
    public String sTrgtOrgns;
    public String sCncrSite;
    public String sICSCard;
    public String sMedTest;
    public String sRtecNum;
    /**
     * Filled by getChemicalData with the looked-up respirator descriptions joined by <br>. It is
     * set to an empty string rather than null for every matched row, so after a successful lookup
     * sResp != null holds. With prefResp on, the respirator section is therefore written even when
     * the id list was empty or no id matched.
     */
    public String sResp;
    //User preferences
    public boolean prefCasNum;
    /**
     * Each field flag is filled by setPreferences from its own key in prefs_table and is true when
     * that key has no row. A field reaches the page only when its flag is true and its string is
     * non-null. Turning a flag off hides the field but never removes it from the loaded data.
     */
    public boolean prefFormula;
    public boolean prefStn;
    public boolean prefDidg;
    public boolean prefIdlh;
    public boolean prefConvrsn;
    public boolean prefRtecNum;
    public boolean prefNioshRel;
    public boolean prefOshaPel;
    public boolean prefMeasMeth;
    public boolean prefPDesc;
    public boolean prefMolecWght;
    public boolean prefBoilPnt;
    public boolean prefFreezPnt;
    public boolean prefMeltPnt;
    public boolean prefSolub;
    public boolean prefVapPress;
    public boolean prefIonPot;
    public boolean prefRelGasDen;
    public boolean prefSpecGrav;
    public boolean prefFlashPnt;
    public boolean prefUpExpLmt;
    public boolean prefLowExpLmt;
    public boolean prefMinExpCon;
    public boolean prefFlamCls;
    public boolean prefPSkin;
    public boolean prefPEyes;
    public boolean prefPWash;
    public boolean prefPRem;
    public boolean prefPChg;
    public boolean prefPProv;
    public boolean prefResp;
    public boolean prefIncReact;
    public boolean prefExpsrRts;
    public boolean prefSymtms;
    public boolean prefTrgtOrgns;
    public boolean prefCncrSite;
    public boolean prefFAEye;
    public boolean prefFASkin;
    public boolean prefFAInhal;
    public boolean prefFAIngst;
    public boolean prefICSCard;
    public boolean prefMedTest;
    /**
     * The CAT1 to CAT7 keys read into these flags are the same strings each card header passes to
     * ok.performClick. In mode 0 a flag only chooses whether that card body starts open. The plain
     * layout ignores all seven.
     */
    public boolean prefCat1;
    public boolean prefCat2;
    public boolean prefCat3;
    public boolean prefCat4;
    public boolean prefCat5;
    public boolean prefCat6;
    public boolean prefCat7;

    /**
     * Returns the finished page as one string. Example: if only sFormula is non-null and FORMULA
     * is enabled, only the category-1 test passes. The result is the title plus one card (or, in
     * plain mode, one heading) holding a single Formula entry, followed by the closing tags. The
     * two string replacements at the end are applied to the whole page in either mode.
     */
    public String makeHTML(final String chemicalName, final int mode){
        // Called only for its side effect on the fields; the respirator string it returns is
        // discarded here. Both loading steps must finish before any section test below reads a
        // field or a flag.
        getChemicalData(chemicalName);//This populates the strings above

        //Now for the user preferences
        setPreferences();

        // One builder collects the whole page, and each guarded block appends to it in display
        // order.
        StringBuilder sb = new StringBuilder();
        // Mode 0 selects the card layout; every other value, negative ones included, falls to the
        // else branch.
        if(mode == 0) {
            // The details view code
            sb.append("<!DOCTYPE html><html><head><title>Mobile Pocket Guide</title><meta charset=\"utf-8\"/>");
            sb.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">");
            // jQuery is included before the Bootstrap script because Bootstrap 4's collapse
            // behaviour, which the card headers rely on, needs jQuery already loaded.
            sb.append("<script src=\"file:///android_asset/js/jquery-3.5.1.min.js\"></script>");
            sb.append("<script src=\"file:///android_asset/js/bootstrap.4.0.0.js\"></script>");
            sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/bootstrap.min.css\" />");
            sb.append("<link rel=\"stylesheet\" href=\"file:///android_asset/font-awesome-4.7.0/css/font-awesome.min.css\" />");
            // A relative href, so the browser resolves it against whatever base URL the page is
            // loaded with.
            sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"detailsview.css\">");
            // Swaps the icon inside each header button depending on whether the button carries the
            // collapsed class. Bootstrap toggles that class as the body folds, so the icon follows
            // each card's state.
            sb.append("<style type=\"text/css\">[data-toggle=\"collapse\"] .fa:before { content: \"\\f139\";}[data-toggle=\"collapse\"].collapsed .fa:before {content: \"\\f13a\";}</style>");
            sb.append("</head><body>");
            sb.append("<div class=\"container container-fluid\">");
            // The title uses the name column read from the database, not the makeHTML argument. It
            // is omitted when no row has ever been loaded.
            if (sChemName != null)
                sb.append("<div id=\"headerDiv\"><h3>" + sChemName + "</h3></div>");
            // The card test ORs exactly the same five field-and-flag pairs that guard the entries
            // inside. The card is therefore written exactly when at least one entry will be. Keep
            // both lists in step when adding a field, or you get an empty card or a field that is
            // never shown.
            if (sCasNum != null && prefCasNum
                    || sFormula != null && prefFormula
                    || sStn != null && prefStn
                    || sDidg != null && prefDidg
                    || sRtecNum != null && prefRtecNum
            ) {
                // data-target and aria-controls must name the id given to the body div just below,
                // or the button stops folding it. The title text comes from the cat1 string
                // resource.
                sb.append("<div class=\"card\"><div class=\"card-header h4 text-left\"><button class=\"btn btn-link btn-lg\" data-toggle=\"collapse\" data-target=\"#category1\" aria-expanded=\"true\" aria-controls=\"category1\" onclick=\"ok.performClick('CAT1');\"><i class=\"fa\" aria-hidden=\"true\"></i> "+context.getResources().getString(R.string.cat1)+"</button></div>");
                // Choosing "collapse show" starts the body open; plain "collapse" starts it
                // folded. Both variants keep the same id so the header still controls it.
                if(prefCat1)
                    sb.append("<div class=\"card-body collapse show\" id=\"category1\"><div class=\"row card-text\">");
                else
                    sb.append("<div class=\"card-body collapse\" id=\"category1\"><div class=\"row card-text\">");

                // Each entry is a grid column: col-md-4 fits three per row on medium screens and
                // col-sm-6 fits two on small ones. Values are appended as-is, so markup stored in
                // a column is rendered as markup.
                if (sCasNum != null && prefCasNum)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>CAS Number</h5><p>" + sCasNum + "<br></p></div>");
                if (sFormula != null && prefFormula)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Formula</h5><p>" + sFormula + "<br></p></div>");
                if (sStn != null && prefStn)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Synonyms and Trade Names</h5><p>" + sStn + "<br></p></div>");
                if (sDidg != null && prefDidg)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>DOT ID &amp; Guide</h5><p>" + sDidg + "<br></p></div>");
                if (sRtecNum != null && prefRtecNum)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>RTECS Number</h5><p>" + sRtecNum + "<br></p></div>");
                // This closes the row, the body and the card for category 1. Every category closes
                // the same three, so keep each one paired with its own opening tags when editing.
                sb.append(" </div></div></div>");
            }
            // Same pattern as card 1 for the second group of five fields, with the body id
            // category2 that the header button targets.
            if (sIdlh != null && prefIdlh || sConvrsn != null && prefConvrsn
                    || sNioshRel != null && prefNioshRel
                    || sOshaPel != null && prefOshaPel
                    || sMeasMeth != null && prefMeasMeth
            ) {
                sb.append("<div class=\"card\"><div class=\"card-header h4 text-left\"><button class=\"btn btn-link btn-lg\" data-toggle=\"collapse\" data-target=\"#category2\" aria-expanded=\"true\" aria-controls=\"category2\" onclick=\"ok.performClick('CAT2');\"><i class=\"fa\" aria-hidden=\"true\"></i> "+context.getResources().getString(R.string.cat2)+"</button></div>");
                if(prefCat2)
                    sb.append("<div class=\"card-body collapse show\" id=\"category2\"><div class=\"row card-text\">");
                else
                    sb.append("<div class=\"card-body collapse\" id=\"category2\"><div class=\"row card-text\">");

                if (sIdlh != null && prefIdlh)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>IDLH</h5><p>" + sIdlh + "<br></p></div>");
                if (sConvrsn != null && prefConvrsn)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Conversion</h5><p>" + sConvrsn + "<br></p></div>");
                if (sNioshRel != null && prefNioshRel)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>NIOSH REL</h5><p>" + sNioshRel + "<br></p></div>");
                if (sOshaPel != null && prefOshaPel)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>OSHA PEL</h5><p>" + sOshaPel + "<br></p></div>");
                if (sMeasMeth != null && prefMeasMeth)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Measurement Methods</h5><p>" + sMeasMeth + "<br></p></div>");
                sb.append("</div></div></div>");
            }
            // This test also includes sPDesc, which is written outside the grid row below. A
            // record that has only a physical description still gets this card.
            if (sMolecWght != null && prefMolecWght || sBoilPnt != null && prefBoilPnt
                    || sFreezPnt != null && prefFreezPnt
                    || sMeltPnt != null && prefMeltPnt
                    || sSolub != null && prefSolub
                    || sVapPress != null && prefVapPress
                    || sIonPot != null && prefIonPot
                    || sRelGasDen != null && prefRelGasDen
                    || sSpecGrav != null && prefSpecGrav
                    || sFlashPnt != null && prefFlashPnt
                    || sUpExpLmt != null && prefUpExpLmt
                    || sLowExpLmt != null && prefLowExpLmt
                    || sMinExpCon != null && prefMinExpCon
                    || sFlamCls != null && prefFlamCls
                    || sPDesc != null && prefPDesc
            ) {
                // The header is built like the other cards, differing only in the category3 target
                // id, the CAT3 key and the cat3 title resource.
                sb.append("<div class=\"card\"><div class=\"card-header h4 text-left\"><button class=\"btn btn-link btn-lg\" data-toggle=\"collapse\" data-target=\"#category3\" aria-expanded=\"true\" aria-controls=\"category3\" onclick=\"ok.performClick('CAT3');\"><i class=\"fa\" aria-hidden=\"true\"></i> "+context.getResources().getString(R.string.cat3)+"</button></div>");
                if(prefCat3)
                    sb.append("<div class=\"card-body collapse show\" id=\"category3\"><div class=\"row card-text\">");
                else
                    sb.append("<div class=\"card-body collapse\" id=\"category3\"><div class=\"row card-text\">");
                if (sMolecWght != null && prefMolecWght)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Molecular Weight</h5><p>" + sMolecWght + "<br></p></div>");
                if (sBoilPnt != null && prefBoilPnt)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Boiling Point</h5><p>" + sBoilPnt + "<br></p></div>");
                if (sFreezPnt != null && prefFreezPnt)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Freezing Point</h5><p>" + sFreezPnt + "<br></p></div>");
                if (sMeltPnt != null && prefMeltPnt)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Melting Point</h5><p>" + sMeltPnt + "<br></p></div>");
                if (sSolub != null && prefSolub)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Solubility</h5><p>" + sSolub + "<br></p></div>");
                if (sVapPress != null && prefVapPress)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Vapor Pressure</h5><p>" + sVapPress + "<br></p></div>");
                if (sIonPot != null && prefIonPot)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>Ionization Potential</h5><p>" + sIonPot + "<br></p></div>");
                if (sRelGasDen != null && prefRelGasDen)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Relative Gas Density</h5><p>" + sRelGasDen + "<br></p></div>");
                if (sSpecGrav != null && prefSpecGrav)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Specific Gravity</h5><p>" + sSpecGrav + "<br></p></div>");
                if (sFlashPnt != null && prefFlashPnt)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Flash Point</h5><p>" + sFlashPnt + "<br></p></div>");
                if (sUpExpLmt != null && prefUpExpLmt)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>Upper Explosive Limit</h5><p>" + sUpExpLmt + "<br></p></div>");
                if (sLowExpLmt != null && prefLowExpLmt)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Lower Explosive Limit</h5><p>" + sLowExpLmt + "<br></p></div>");
                if (sMinExpCon != null && prefMinExpCon)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Minimum Explosive Concentration</h5><p>" + sMinExpCon + "<br></p></div>");
                if (sFlamCls != null && prefFlamCls)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Flammability Class</h5><p>" + sFlamCls + "<br></p></div>");
                // Closes the grid row before the rule. This lets the physical description below
                // span the full body width instead of sitting in a column.
                sb.append("</div><hr>");
                if (sPDesc != null && prefPDesc)
                    sb.append("<h5>Physical Description</h5><p>" + sPDesc + "</p>");
                // Only two closing tags here, for body and card, because the row was already
                // closed above the rule.
                sb.append("</div></div>");
            }
            // As for every card, prefCat4 only folds the body and does not decide whether the card
            // is written.
            if (sPSkin != null && prefPSkin || sPEyes != null && prefPEyes
                    || sPWash != null && prefPWash
                    || sPRem != null && prefPRem
                    || sPChg != null && prefPChg
                    || sPProv != null && prefPProv
            ) {
                // Header for the protective-equipment card, targeting body id category4 and
                // passing CAT4.
                sb.append("<div class=\"card\"><div class=\"card-header h4 text-left\"><button class=\"btn btn-link btn-lg\" data-toggle=\"collapse\" data-target=\"#category4\" aria-expanded=\"true\" aria-controls=\"category4\" onclick=\"ok.performClick('CAT4');\"><i class=\"fa\" aria-hidden=\"true\"></i> "+context.getResources().getString(R.string.cat4)+"</button></div>");
                if(prefCat4)
                    sb.append("<div class=\"card-body collapse show\" id=\"category4\"><div class=\"row card-text\">");
                else
                    sb.append("<div class=\"card-body collapse\" id=\"category4\"><div class=\"row card-text\">");
                // The six protective-equipment entries use the same column sizing as the other
                // grid cards.
                if (sPSkin != null && prefPSkin)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>PPE Skin</h5><p>" + sPSkin + "<br></p></div>");
                if (sPEyes != null && prefPEyes)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>PPE Eyes</h5><p>" + sPEyes + "<br></p></div>");
                if (sPWash != null && prefPWash)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>PPE Wash Skin</h5><p>" + sPWash + "<br></p></div>");
                if (sPRem != null && prefPRem)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>PPE Remove</h5><p>" + sPRem + "<br></p></div>");
                if (sPChg != null && prefPChg)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>PPE Change</h5><p>" + sPChg + "<br></p></div>");
                if (sPProv != null && prefPProv)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>PPE Provide</h5><p>" + sPProv + "<br></p></div>");
                sb.append("</div></div></div>");
            }
            // An enabled respirator or incompatibility field produces the card, folded or not.
            if (sResp != null && prefResp || sIncReact != null && prefIncReact
            ) {
                // Header for the respirator and incompatibility card, targeting body id category5
                // and passing CAT5.
                sb.append("<div class=\"card\"><div class=\"card-header h4 text-left\"><button class=\"btn btn-link btn-lg\" data-toggle=\"collapse\" data-target=\"#category5\" aria-expanded=\"true\" aria-controls=\"category5\" onclick=\"ok.performClick('CAT5');\"><i class=\"fa\" aria-hidden=\"true\"></i> "+context.getResources().getString(R.string.cat5)+"</button></div>");
                if(prefCat5)
                    sb.append("<div class=\"card-body collapse show\" id=\"category5\"><div class=\"row card-text\">");
                else
                    sb.append("<div class=\"card-body collapse\" id=\"category5\"><div class=\"row card-text\">");
                // Each item here gets its own full-width row (col-md-12) inside the body row, so
                // the longer respirator and incompatibility texts take the whole card width. The
                // rule after the respirator block separates it from the incompatibility text, and
                // it appears only when respirator text is shown.
                if (sResp != null && prefResp)
                    sb.append("<div class=\"row card-text\"><div class=\"col-md-12 col-sm-12\"><article>" + sResp + "</article></div></div><hr>");
                if (sIncReact != null && prefIncReact)
                    sb.append("<div class=\"row card-text\"><div class=\"col-md-12 col-sm-12\"><h5>Incompatibilities and Reactivities</h5><p>" + sIncReact + "</p></div></div>");
                sb.append("</div></div></div>");
            }
            // The test ORs the same four pairs that guard the exposure-route, symptom, organ and
            // cancer-site entries below.
            if (sExpsrRts != null && prefExpsrRts || sSymtms != null && prefSymtms
                    || sTrgtOrgns != null && prefTrgtOrgns
                    || sCncrSite != null && prefCncrSite
            ) {
                // Header for card 6, targeting body id category6 and passing CAT6 to
                // ok.performClick like the others.
                sb.append("<div class=\"card\"><div class=\"card-header h4 text-left\"><button class=\"btn btn-link btn-lg\" data-toggle=\"collapse\" data-target=\"#category6\" aria-expanded=\"true\" aria-controls=\"category6\" onclick=\"ok.performClick('CAT6');\"><i class=\"fa\" aria-hidden=\"true\"></i> "+context.getResources().getString(R.string.cat6)+"</button></div>");
                if(prefCat6)
                    sb.append("<div class=\"card-body collapse show\" id=\"category6\"><div class=\"row card-text\">");
                else
                    sb.append("<div class=\"card-body collapse\" id=\"category6\"><div class=\"row card-text\">");
                if (sExpsrRts != null && prefExpsrRts)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>Exposure Routes</h5><p>" + sExpsrRts + "</p></div>");
                if (sSymtms != null && prefSymtms)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Symptoms</h5><p>" + sSymtms + "</p></div>");
                if (sTrgtOrgns != null && prefTrgtOrgns)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Target Organs</h5><p>" + sTrgtOrgns + "<br></p></div>");
                if (sCncrSite != null && prefCncrSite)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Cancer Site</h5><p>" + sCncrSite + "<br></p></div>");
                sb.append("</div></div></div>");
            }
            // The last card's test ORs the six pairs for the four first-aid fields, the card field
            // and the medical-test field.
            if (sFAEye != null && prefFAEye
                    || sFASkin != null && prefFASkin
                    || sFAInhal != null && prefFAInhal
                    || sFAIngst != null && prefFAIngst
                    || sICSCard != null && prefICSCard
                    || sMedTest != null && prefMedTest
            ) {
                // Header for card 7, targeting body id category7 and passing CAT7.
                sb.append("<div class=\"card\"><div class=\"card-header h4 text-left\"><button class=\"btn btn-link btn-lg\" data-toggle=\"collapse\" data-target=\"#category7\" aria-expanded=\"true\" aria-controls=\"category7\" onclick=\"ok.performClick('CAT7');\"><i class=\"fa\" aria-hidden=\"true\"></i> "+context.getResources().getString(R.string.cat7)+"</button></div>");
                if(prefCat7)
                    sb.append("<div class=\"card-body collapse show\" id=\"category7\"><div class=\"row card-text\">");
                else
                    sb.append("<div class=\"card-body collapse\" id=\"category7\"><div class=\"row card-text\">");
                if (sFAEye != null && prefFAEye)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>First Aid Eye</h5><p>" + sFAEye + "<br></p></div>");
                if (sFASkin != null && prefFASkin)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>First Aid Skin</h5><p>" + sFASkin + "<br></p></div>");
                if (sFAInhal != null && prefFAInhal)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>First Aid Inhalation</h5><p>" + sFAInhal + "<br></p></div>");
                if (sFAIngst != null && prefFAIngst)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>First Aid Ingestion</h5><p>" + sFAIngst + "<br></p></div>");
                if (sICSCard != null && prefICSCard)
                    sb.append(" <div class=\"col-md-4 col-sm-6\"><h5>ICSC Card</h5><p>" + sICSCard + "<br></p></div>");
                if (sMedTest != null && prefMedTest)
                    sb.append("<div class=\"col-md-4 col-sm-6\"><h5>Medical tests</h5><p>" + sMedTest + "<br></p></div>");
                sb.append("</div></div></div>");
            }
            // Closes the container div opened after <body>, then the document.
            sb.append("</div></body></html>");
        }
        else{
            // Plain layout without scripts or stylesheets
            sb.append("<!DOCTYPE html><body>");
            // Uses inline colour styles for the title banner because this layout loads no
            // stylesheet.
            if (sChemName != null)
                sb.append("<div style=\"background-color:#0085FF\"><h1><font style=\"color:#FFFFFF\">" + sChemName + "</font></h1></div>");
            // The plain view does not fold, so the prefCat flags play no part in its sections. Any
            // enabled, non-null category-1 field produces the section.
            if ((sCasNum != null && prefCasNum
                    || sFormula != null && prefFormula
                    || sStn != null && prefStn
                    || sDidg != null && prefDidg
                    || sRtecNum != null && prefRtecNum)
            ) {
                // Plain sections use an h3 with the same localized title as the matching card, and
                // h4 labels for entries. The category tests are the same as in the card layout.
                sb.append("<div><h3>" + context.getResources().getString(R.string.cat1)+"</h3></div>");
                if (sCasNum != null && prefCasNum)
                    sb.append("<div><h4>CAS Number</h4><p>" + sCasNum + "<br></p></div>");
                if (sFormula != null && prefFormula)
                    sb.append("<div><h4>Formula</h4><p>" + sFormula + "<br></p></div>");
                if (sStn != null && prefStn)
                    sb.append("<div><h4>Synonyms and Trade Names</h4><p>" + sStn + "<br></p></div>");
                if (sDidg != null && prefDidg)
                    sb.append("<div><h4>DOT ID &amp; Guide</h4><p>" + sDidg + "<br></p></div>");
                if (sRtecNum != null && prefRtecNum)
                    sb.append(" <div><h4>RTECS Number</h4><p>" + sRtecNum + "<br></p></div>");
            }
            // Same five-field test as card 2.
            if (sIdlh != null && prefIdlh || sConvrsn != null && prefConvrsn
                    || sNioshRel != null && prefNioshRel
                    || sOshaPel != null && prefOshaPel
                    || sMeasMeth != null && prefMeasMeth
            ) {
                sb.append("<div><h3>" + context.getResources().getString(R.string.cat2)+"</h3></div>");
                if (sIdlh != null && prefIdlh)
                    sb.append("<div><h4>IDLH</h4><p>" + sIdlh + "<br></p></div>");
                if (sConvrsn != null && prefConvrsn)
                    sb.append("<div><h4>Conversion</h4><p>" + sConvrsn + "<br></p></div>");
                if (sNioshRel != null && prefNioshRel)
                    sb.append("<div><h4>NIOSH REL</h4><p>" + sNioshRel + "<br></p></div>");
                if (sOshaPel != null && prefOshaPel)
                    sb.append("<div><h4>OSHA PEL</h4><p>" + sOshaPel + "<br></p></div>");
                if (sMeasMeth != null && prefMeasMeth)
                    sb.append("<div><h4>Measurement Methods</h4><p>" + sMeasMeth + "<br></p></div>");
            }
            // Same fourteen-field test as card 3, including the physical description.
            if (sMolecWght != null && prefMolecWght || sBoilPnt != null && prefBoilPnt
                    || sFreezPnt != null && prefFreezPnt
                    || sMeltPnt != null && prefMeltPnt
                    || sSolub != null && prefSolub
                    || sVapPress != null && prefVapPress
                    || sIonPot != null && prefIonPot
                    || sRelGasDen != null && prefRelGasDen
                    || sSpecGrav != null && prefSpecGrav
                    || sFlashPnt != null && prefFlashPnt
                    || sUpExpLmt != null && prefUpExpLmt
                    || sLowExpLmt != null && prefLowExpLmt
                    || sMinExpCon != null && prefMinExpCon
                    || sFlamCls != null && prefFlamCls
                    || sPDesc != null && prefPDesc
            ) {
                sb.append("<div><h3>" + context.getResources().getString(R.string.cat3)+"</h3></div>");
                if (sMolecWght != null && prefMolecWght)
                    sb.append("<div><h4>Molecular Weight</h4><p>" + sMolecWght + "<br></p></div>");
                if (sBoilPnt != null && prefBoilPnt)
                    sb.append("<div><h4>Boiling Point</h4><p>" + sBoilPnt + "<br></p></div>");
                if (sFreezPnt != null && prefFreezPnt)
                    sb.append("<div><h4>Freezing Point</h4><p>" + sFreezPnt + "<br></p></div>");
                if (sMeltPnt != null && prefMeltPnt)
                    sb.append("<div><h4>Melting Point</h4><p>" + sMeltPnt + "<br></p></div>");
                if (sSolub != null && prefSolub)
                    sb.append("<div><h4>Solubility</h4><p>" + sSolub + "<br></p></div>");
                if (sVapPress != null && prefVapPress)
                    sb.append("<div><h4>Vapor Pressure</h4><p>" + sVapPress + "<br></p></div>");
                if (sIonPot != null && prefIonPot)
                    sb.append(" <div><h4>Ionization Potential</h4><p>" + sIonPot + "<br></p></div>");
                if (sRelGasDen != null && prefRelGasDen)
                    sb.append("<div><h4>Relative Gas Density</h4><p>" + sRelGasDen + "<br></p></div>");
                if (sSpecGrav != null && prefSpecGrav)
                    sb.append("<div><h4>Specific Gravity</h4><p>" + sSpecGrav + "<br></p></div>");
                if (sFlashPnt != null && prefFlashPnt)
                    sb.append("<div><h4>Flash Point</h4><p>" + sFlashPnt + "<br></p></div>");
                if (sUpExpLmt != null && prefUpExpLmt)
                    sb.append(" <div><h4>Upper Explosive Limit</h4><p>" + sUpExpLmt + "<br></p></div>");
                if (sLowExpLmt != null && prefLowExpLmt)
                    sb.append("<div><h4>Lower Explosive Limit</h4><p>" + sLowExpLmt + "<br></p></div>");
                if (sMinExpCon != null && prefMinExpCon)
                    sb.append("<div><h4>Minimum Explosive Concentration</h4><p>" + sMinExpCon + "<br></p></div>");
                if (sFlamCls != null && prefFlamCls)
                    sb.append("<div><h4>Flammability Class</h4><p>" + sFlamCls + "<br></p></div>");
                // Written whenever this section appears, separating the measured properties from
                // the optional description that follows.
                sb.append("<hr>");
                if (sPDesc != null && prefPDesc)
                    sb.append("<div><h4>Physical Description</h4><p>" + sPDesc + "</p>");
            }
            if (sPSkin != null && prefPSkin || sPEyes != null && prefPEyes
                    || sPWash != null && prefPWash
                    || sPRem != null && prefPRem
                    || sPChg != null && prefPChg
                    || sPProv != null && prefPProv
            ) {
                // The plain protective-equipment section keeps the card layout's field order.
                sb.append("<div><h3>" + context.getResources().getString(R.string.cat4)+"</h3></div>");
                if (sPSkin != null && prefPSkin)
                    sb.append("<div><h4>PPE Skin</h4><p>" + sPSkin + "<br></p></div>");
                if (sPEyes != null && prefPEyes)
                    sb.append("<div><h4>PPE Eyes</h4><p>" + sPEyes + "<br></p></div>");
                if (sPWash != null && prefPWash)
                    sb.append("<div><h4>PPE Wash Skin</h4><p>" + sPWash + "<br></p></div>");
                if (sPRem != null && prefPRem)
                    sb.append("<div><h4>PPE Remove</h4><p>" + sPRem + "<br></p></div>");
                if (sPChg != null && prefPChg)
                    sb.append("<div><h4>PPE Change</h4><p>" + sPChg + "<br></p></div>");
                if (sPProv != null && prefPProv)
                    sb.append("<div><h4>PPE Provide</h4><p>" + sPProv + "<br></p></div>");
            }
            if (sResp != null && prefResp || sIncReact != null && prefIncReact
            ) {
                // Unlike the card layout, the respirator and incompatibility texts are not wrapped
                // in grid rows here.
                sb.append("<div><h3>" + context.getResources().getString(R.string.cat5)+"</h3></div>");
                if (sResp != null && prefResp)
                    sb.append("<div><article>" + sResp + "</article></div></div><hr>");
                if (sIncReact != null && prefIncReact)
                    sb.append("<div><h4>Incompatibilities and Reactivities</h4><p>" + sIncReact + "</p></div></div>");
            }
            // Same four-field test as card 6.
            if (sExpsrRts != null && prefExpsrRts || sSymtms != null && prefSymtms
                    || sTrgtOrgns != null && prefTrgtOrgns
                    || sCncrSite != null && prefCncrSite
            ) {
                sb.append("<div><h3>" + context.getResources().getString(R.string.cat6)+"</h3></div>");
                if (sExpsrRts != null && prefExpsrRts)
                    sb.append(" <div><h4>Exposure Routes</h4><p>" + sExpsrRts + "</p></div>");
                if (sSymtms != null && prefSymtms)
                    sb.append("<div><h4>Symptoms</h4><p>" + sSymtms + "</p></div>");
                if (sTrgtOrgns != null && prefTrgtOrgns)
                    sb.append("<div><h4>Target Organs</h4><p>" + sTrgtOrgns + "<br></p></div>");
                if (sCncrSite != null && prefCncrSite)
                    sb.append("<div><h4>Cancer Site</h4><p>" + sCncrSite + "<br></p></div>");
            }
            // Same six-field test as card 7.
            if (sFAEye != null && prefFAEye
                    || sFASkin != null && prefFASkin
                    || sFAInhal != null && prefFAInhal
                    || sFAIngst != null && prefFAIngst
                    || sICSCard != null && prefICSCard
                    || sMedTest != null && prefMedTest
            ) {
                sb.append("<div><h3>" +context.getResources().getString(R.string.cat7)+"</h3></div>");
                if (sFAEye != null && prefFAEye)
                    sb.append(" <div><h4>First Aid Eye</h4><p>" + sFAEye + "<br></p></div>");
                if (sFASkin != null && prefFASkin)
                    sb.append("<div><h4>First Aid Skin</h4><p>" + sFASkin + "<br></p></div>");
                if (sFAInhal != null && prefFAInhal)
                    sb.append(" <div><h4>First Aid Inhalation</h4><p>" + sFAInhal + "<br></p></div>");
                if (sFAIngst != null && prefFAIngst)
                    sb.append(" <div><h4>First Aid Ingestion</h4><p>" + sFAIngst + "<br></p></div>");
                if (sICSCard != null && prefICSCard)
                    sb.append(" <div><h4>ICSC Card</h4><p>" + sICSCard + "<br></p></div>");
                if (sMedTest != null && prefMedTest)
                    sb.append("<div><h4>Medical tests</h4><p>" + sMedTest + "<br></p></div>");
            }
            // Uses the same closing trailer as the card layout.
            sb.append("</div></body></html>");
        }
        // The first replacement rewrites anchors stored in the data with a data-url attribute into
        // real links. The text after data-url=' is kept, and "https:" is put in front of it, so a
        // stored value starting with two slashes becomes an absolute https address; a non-breaking
        // space is added before the link. The second replacement normalizes "<br />" to "<br/>".
        return sb.toString().replace("<a href='#' external data-url='","&nbsp;<a href='https:").replace("<br />", "<br/>");
    }

    /**
     * Makes fifty getPreference calls, one per flag: forty-three field flags and seven category
     * flags. Each call opens the preference database and runs its own query. The key strings must
     * match the pref_name values stored in prefs_table, and any key with no row leaves its flag
     * true.
     */
    public void setPreferences(){
        prefCasNum = getPreference("CAS_NUM");
        prefFormula = getPreference("FORMULA");
        prefStn = getPreference("STN");
        prefDidg = getPreference("DOT_ID");
        prefIdlh = getPreference("IDLH");
        prefConvrsn = getPreference("CO");
        prefRtecNum = getPreference("RN");
        prefNioshRel = getPreference("NR");
        prefOshaPel = getPreference("OP");
        prefMeasMeth = getPreference("MM");
        prefPDesc = getPreference("PDESC");
        prefMolecWght = getPreference("MW");
        prefBoilPnt = getPreference("BP");
        prefFreezPnt = getPreference("FRZP");
        prefMeltPnt = getPreference("MP");
        prefSolub = getPreference("SL");
        prefVapPress = getPreference("VP");
        prefIonPot = getPreference("IP");
        prefRelGasDen = getPreference("RG");
        prefSpecGrav = getPreference("SG");
        prefFlashPnt = getPreference("FP");
        prefUpExpLmt = getPreference("UEL");
        prefLowExpLmt = getPreference("LEL");
        prefMinExpCon = getPreference("MEC");
        prefFlamCls = getPreference("FC");
        prefPSkin = getPreference("PS");
        prefPEyes = getPreference("PE");
        prefPWash = getPreference("PW");
        prefPRem = getPreference("PR");
        prefPChg = getPreference("PC");
        prefPProv = getPreference("PP");
        prefResp = getPreference("RR");
        prefIncReact = getPreference("IR");
        prefExpsrRts = getPreference("E");
        prefSymtms = getPreference("SY");
        prefTrgtOrgns = getPreference("TO");
        prefCncrSite = getPreference("CS");
        prefFAEye = getPreference("FE");
        prefFASkin = getPreference("FS");
        prefFAInhal = getPreference("FI");
        prefFAIngst = getPreference("FB");
        prefICSCard = getPreference("IC");
        prefMedTest = getPreference("MT");
        prefCat1 = getPreference("CAT1");
        prefCat2 = getPreference("CAT2");
        prefCat3 = getPreference("CAT3");
        prefCat4 = getPreference("CAT4");
        prefCat5 = getPreference("CAT5");
        prefCat6 = getPreference("CAT6");
        prefCat7 = getPreference("CAT7");
    }

    /**
     * Loads the row whose name equals sName into the fields and returns the respirator HTML built
     * for it. If several rows match, the fields end with the last row's values while the returned
     * string concatenates each row's respirator text. If none match, no field changes and "" is
     * returned.
     */
    public String getChemicalData(String sName){
        StringBuilder sb = new StringBuilder();
        DatabaseOperations dop = new DatabaseOperations(this.context);
        SQLiteDatabase db = dop.getReadableDatabase();
        // sqlEscapeString wraps the name in single quotes and doubles any quote inside it, so ab'c
        // becomes 'ab''c' and the name cannot end the SQL literal early.
        String searchQuery= "SELECT * FROM chemical_table WHERE name = " + DatabaseUtils.sqlEscapeString(sName);
        Cursor CR = db.rawQuery(searchQuery, null);
        try {
            while (CR.moveToNext()) {
                sChemName = CR.getString(CR.getColumnIndex("name"));
                sCasNum = CR.getString(CR.getColumnIndex("cas_num"));
                sFormula = CR.getString(CR.getColumnIndex("formula"));
                sStn = CR.getString(CR.getColumnIndex("stn"));
                sDidg = CR.getString(CR.getColumnIndex("dot_id"));
                sNioshRel = CR.getString(CR.getColumnIndex("niosh_rel"));
                sOshaPel = CR.getString(CR.getColumnIndex("osha_pel"));
                sMeasMeth = CR.getString(CR.getColumnIndex("meas_meth"));
                sIdlh = CR.getString(CR.getColumnIndex("idlh"));
                sConvrsn = CR.getString(CR.getColumnIndex("conversion"));
                sPDesc = CR.getString(CR.getColumnIndex("phys_desc"));
                sMolecWght = CR.getString(CR.getColumnIndex("molec_wght"));
                sBoilPnt = CR.getString(CR.getColumnIndex("boil_pt"));
                sFreezPnt = CR.getString(CR.getColumnIndex("frz_pt"));
                sMeltPnt = CR.getString(CR.getColumnIndex("melt_pt"));
                sSolub = CR.getString(CR.getColumnIndex("solub"));
                sVapPress = CR.getString(CR.getColumnIndex("vap_prs"));
                sIonPot = CR.getString(CR.getColumnIndex("ion_pot"));
                sRelGasDen = CR.getString(CR.getColumnIndex("rel_gas"));
                sSpecGrav = CR.getString(CR.getColumnIndex("gravity"));
                sFlashPnt = CR.getString(CR.getColumnIndex("flash_pt"));
                sUpExpLmt = CR.getString(CR.getColumnIndex("upr_exp"));
                sLowExpLmt = CR.getString(CR.getColumnIndex("lwr_exp"));
                sMinExpCon = CR.getString(CR.getColumnIndex("min_exp"));
                sFlamCls = CR.getString(CR.getColumnIndex("flam_cls"));
                sIncReact = CR.getString(CR.getColumnIndex("incomp_react"));
                sPSkin = CR.getString(CR.getColumnIndex("ppe_s"));
                sPEyes = CR.getString(CR.getColumnIndex("ppe_e"));
                sPWash = CR.getString(CR.getColumnIndex("ppe_ws"));
                sPRem = CR.getString(CR.getColumnIndex("ppe_r"));
                sPChg = CR.getString(CR.getColumnIndex("ppe_c"));
                sPProv = CR.getString(CR.getColumnIndex("ppe_p"));
                sFAEye = CR.getString(CR.getColumnIndex("fa_eye"));
                sFASkin = CR.getString(CR.getColumnIndex("fa_skin"));
                sFAInhal = CR.getString(CR.getColumnIndex("fa_inhal"));
                sFAIngst = CR.getString(CR.getColumnIndex("fa_ing"));
                sRespData = CR.getString(CR.getColumnIndex("resp"));
                sExpsrRts = CR.getString(CR.getColumnIndex("exp_rts"));
                sSymtms = CR.getString(CR.getColumnIndex("symptoms"));
                sTrgtOrgns = CR.getString(CR.getColumnIndex("target_org"));
                sCncrSite = CR.getString(CR.getColumnIndex("canc_site"));
                sICSCard = CR.getString(CR.getColumnIndex("icsc_card"));
                sMedTest = CR.getString(CR.getColumnIndex("med_tests"));
                sRtecNum = CR.getString(CR.getColumnIndex("rtecs_num"));

                // Reset for each row so descriptions from an earlier row or an earlier call are
                // not carried over.
                sResp = "";
                // For example, "12, 7" splits into "12" and " 7". getRespforChemical trims each
                // piece, so spaces after commas are harmless. A NULL resp column gives no ids.
                String[] sArray = sRespData != null ? sRespData.split(",") : new String[0];
                // Each id costs a separate lookup in getRespforChemical. An id with no matching
                // row returns "" and is skipped, so it adds no stray <br>. For example, "3,99"
                // with no row for 99 yields only the description for 3 followed by one <br>.
                for (String s : sArray) {
                    //Collect the respirator descriptions for each listed respirator id
                    String sTmp = getRespforChemical(s);
                    // Also skips a matched id whose stored description is empty.
                    if (sTmp.length() > 0)
                        sResp += sTmp+"<br>";
                }

                // These replacements turn stored paragraphs into line breaks. For one id whose
                // description is "<p>A</p>", sResp is "<p>A</p><br>". Removing "</p>" gives
                // "<p>A<br>", and turning "<p>" into "<br>" gives "<br>A<br>".
                sResp = sResp.replace("</p>", "");
                sResp = sResp.replace("<p>", "<br>");
                // Drops self-closing "<br />" tags from the stored text while keeping the plain
                // "<br>" separators added above. As a result, the "<br />" replacement in makeHTML
                // finds none in this text.
                sResp = sResp.replace("<br />", "");

                // Appended once per matched row, giving the method's return value.
                sb.append(sResp);
            }
        } finally {
            // The finally block closes the cursor and then the database even when reading a column
            // throws partway through the row.
            CR.close();
            db.close();
        }
        return sb.toString();
    }

    /**
     * Looks up the description for one respirator id and returns "" when the id has no row. The id
     * is trimmed and passed as a bound parameter, so spaces left by the comma split do not stop a
     * match. It opens and closes its own database on every call, once per id in the list.
     */
    public String getRespforChemical(String sRespId){
        //Looks up the respirator description for a respirator id
        sRespId = sRespId.trim();
        String retVal;
        DatabaseOperations dop = new DatabaseOperations(this.context);
        SQLiteDatabase db = dop.getReadableDatabase();
        Cursor CR;
        String searchQuery;
        searchQuery= "SELECT  * FROM resp_table WHERE resp_id = ?";
        CR = db.rawQuery(searchQuery, new String[]{sRespId});

        // When one id has several rows, the loop leaves retVal holding the description from the
        // last row read.
        if (CR.moveToFirst()) {
            do {
                retVal = CR.getString(CR.getColumnIndex("resp_desc"));
                if (CR.getString(CR.getColumnIndex("resp_desc")).length() > 0)
                    retVal = CR.getString(CR.getColumnIndex("resp_desc"));
            }while (CR.moveToNext());
        } else {
            retVal ="";
        }
        // Closes the cursor before its database, matching the order used in getChemicalData.
        CR.close();
        db.close();
        return retVal;
    }

    //Function to get user preferences; a preference with no stored row counts as enabled
    public boolean getPreference(String sName){
        // The key is trimmed and bound as a parameter. When several rows share the key, the last
        // row read decides. Only a pref_enabled of exactly 1 counts as enabled, so 0, 2 or any
        // other number disables the flag.
        boolean bRetVal;
        sName = sName.trim();
        PrefDatabaseOperations dop = new PrefDatabaseOperations(this.context);
        SQLiteDatabase db = dop.getReadableDatabase();
        String searchQuery= "SELECT  * FROM prefs_table WHERE pref_name = ?";
        Cursor CR = db.rawQuery(searchQuery, new String[]{sName});
        if (CR.moveToFirst()) {
            do {
                bRetVal = CR.getInt(CR.getColumnIndex("pref_enabled")) == 1;
            } while (CR.moveToNext());
        } else {
            bRetVal = true;
        }
        CR.close();
        // Closes through the helper object rather than through the db handle, unlike the other two
        // lookup methods.
        dop.close();
        return bRetVal;
    }
}
