/*
 * Wraps a stored symbol template for the form UI. It loads the template's attributes from the form
 * database on construction and supplies the name, description and SVG. The constructor wraps each
 * attribute of a positive template id in a SymbolAttributeLogic. getSvg hands the template's
 * server id and stored SVG to renderSvg, which returns a full SVG document when one of its
 * built-in blocks is chosen and the stored SVG otherwise. Every getter except getAttributes reads
 * the template, so each of them needs a non-null one.
 */
package nl.nornemex.gomapforms.logic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.nornemex.db.FormDao;
import nl.nornemex.db.types.SymbolTemplate;
import nl.nornemex.db.types.SymbolTemplateAttribute;

public class SymbolTemplateWrapper {

    private SymbolTemplate template;
    /**
     * Raw list of SymbolAttributeLogic; it stays empty when the template is null or its id is not
     * positive.
     */
    private ArrayList attributes = new ArrayList<SymbolAttributeLogic>();

    public SymbolTemplateWrapper(SymbolTemplate symbolTemplate) {
        this.template = symbolTemplate;
        if (this.template != null) {
            FormDao db = DatabaseManager.getInstance().getDatabase();
            long number = this.template.getTemplateId();
            // Ids of zero or below are not looked up in the database.
            if (number > 0)
            {
                List<SymbolTemplateAttribute> attrs = new ArrayList<SymbolTemplateAttribute>();
                // The empty list built above is replaced by the DAO's result, which is then
                // wrapped item by item, in order.
                attrs = db.getSymbolTemplateAttributes(number);
                for (Iterator ai = attrs.iterator(); ai.hasNext();) {
                    SymbolTemplateAttribute currentItem = (SymbolTemplateAttribute) ai.next();
                    SymbolAttributeLogic log = new SymbolAttributeLogic(currentItem);
                    this.attributes.add(log);
                }
            }
        }
    }

    public ArrayList getAttributes() {
        return attributes;
    }

    /**
     * Returns the server id; the display name comes from getDescription.
     */
    public String getName() {
        return this.template.getServerId();
    }

    public String getSvg() {
        // The stored SVG is passed as the fallback that renderSvg returns when no built-in block
        // applies.
        String temp = renderSvg(this.template.getServerId(), this.template.getSvg());

        return temp;
    }

    /**
     * mapBlock starts empty and serves both as the chosen block and as the test for whether any
     * block was chosen.
     */
    private String renderSvg(String mapId, String def) {
        String mapBlock = "";

	    // built-in symbol blocks, matched against a fixed id
	    if ("xxx".equals("rol")) {
		    // Each block opens exactly one g element and appends its paths self-closed, leaving
		    // that g open for the wrapper below to close.
		    mapBlock += "<g id=\"rol\" stroke=\"red\" fill=\"black\">";
		    mapBlock += "<path d=\"M 100,0 A-100 -100 100 100   0 180 A-100 -200 300 200 180 180 A-300 -300 300 300   0 270\" fill=\"none\" stroke-width=\"100\" xmlns=\"http://www.w3.org/2000/svg\" />";
	    } else if ("xxx".equals("rol_vw")) {
		    mapBlock += "<g id=\"rol\" stroke=\"green\" fill=\"black\">";
		    mapBlock += "<path d=\"M 100,0 A-100 -100 100 100   0 180 A-100 -200 300 200 180 180 A-300 -300 300 300   0 270\" fill=\"none\" stroke-width=\"100\" xmlns=\"http://www.w3.org/2000/svg\" />";
	    } else if ("xxx".equals("kabeleind")) {
		    mapBlock += "<g id=\"kabeleind\" stroke=\"red\" fill=\"red\">";
		    mapBlock += "<path d=\"M 0, 450 A-450 -450 450 450 270 180 \"fill=\"none\" stroke-width=\"200\" xmlns=\"http://www.w3.org/2000/svg\" />";
		} else if ("xxx".equals("kabeleind_vw")) {
			mapBlock += "<g id=\"kabeleind\" stroke=\"green\" fill=\"green\">";
			mapBlock += "<path d=\"M 0, 450 A-450 -450 450 450 270 180 \"fill=\"none\" stroke-width=\"200\" xmlns=\"http://www.w3.org/2000/svg\" />";
		} else if ("xxx".equals("isra")) {
		    mapBlock += "<g id=\"isra\" stroke=\"red\" fill=\"none\">";
		    mapBlock += "<path id=\"lijn0\" stroke-width=\"50\" stroke-dasharray=\"none\" d=\"M -500,-500 L-500,500 L500,500 L500,-500 L -500,-500 L-500,500\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"lijn1\" stroke-width=\"100\" stroke-dasharray=\"none\" d=\"M -500,-500 L500,500\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"lijn2\" stroke-width=\"100\" stroke-dasharray=\"none\" d=\"M -500,500 L500,-500\" xmlns=\"http://www.w3.org/2000/svg\" />";
		} else if ("xxx".equals("isra_vw")) {
		    mapBlock += "<g id=\"isra\" stroke=\"green\" fill=\"none\">";
		    mapBlock += "<path id=\"lijn0\" stroke-width=\"50\" stroke-dasharray=\"none\" d=\"M -500,-500 L-500,500 L500,500 L500,-500 L -500,-500 L-500,500\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"lijn1\" stroke-width=\"100\" stroke-dasharray=\"none\" d=\"M -500,-500 L500,500\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"lijn2\" stroke-width=\"100\" stroke-dasharray=\"none\" d=\"M -500,500 L500,-500\" xmlns=\"http://www.w3.org/2000/svg\" />";
		} else if ("xxx".equals("e_bouwkast")) {
		    mapBlock += "<g id=\"e_bouwkast\" stroke=\"red\" fill=\"none\">";
		    mapBlock += "<path id=\"lijn0\" stroke-width=\"150\" stroke-dasharray=\"none\" d=\"M -675,-112 L45,203 L-45,-203 L 675,112\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"lijn1\" stroke-width=\"75\" stroke-dasharray=\"none\" d=\"M -900,-450 L-900,450 L900,450 L900,-450 L -900,-450\" xmlns=\"http://www.w3.org/2000/svg\" />";
		} else if ("xxx".equals("e_bouwkast_vw")) {
		    mapBlock += "<g id=\"e_bouwkast\" stroke=\"green\" fill=\"none\">";
		    mapBlock += "<path id=\"lijn0\" stroke-width=\"150\" stroke-dasharray=\"none\" d=\"M -675,-112 L45,203 L-45,-203 L 675,112\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"lijn1\" stroke-width=\"75\" stroke-dasharray=\"none\" d=\"M -900,-450 L-900,450 L900,450 L900,-450 L -900,-450\" xmlns=\"http://www.w3.org/2000/svg\" />";
	    } else if ("xxx".equals("g_zakstuk_l")) {
		    // mapBlock is still empty here, so assigning with = gives the same result as the +=
		    // used by the other branches.
		    mapBlock = "<g id=\"g_zakstuk_l1\" stroke=\"blue\" fill=\"none\" GOSketch_ObjectType=\"g_zakstuk_l\" transform=\"translate(10970,8070)\" Revision=\"True\">";
		    mapBlock += "<path d=\"M0,-300 A-300 -300 300 300 90 180\" fill=\"none\" stroke-width=\"200\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"path13\" GOSketch_ObjectType=\"Topo\" stroke=\"black\" stroke-width=\"200\" stroke-dasharray=\"none\" fill=\"none\" d=\"M 0,-300 L 0,-800\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"path10\" GOSketch_ObjectType=\"Hulplijn\" stroke=\"black\" stroke-width=\"200\" stroke-dasharray=\"none\" fill=\"none\" d=\"M 0,300 L 0,800\" xmlns=\"http://www.w3.org/2000/svg\"/>";
	    } else if ("xxx".equals("g_zakstuk_r")) {
		    mapBlock = "<g id=\"g_zakstuk_r0\" stroke=\"blue\" fill=\"none\" GOSketch_ObjectType=\"g_zakstuk_r\" transform=\"translate(14500,7570)\" Revision=\"True\">";
		    mapBlock += "<path d=\"M0,300 A-300 -300 300 300 -90 90\" fill=\"none\" stroke-width=\"200\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path d=\"M300, 0 A-300 -300 300 300 0 90\" fill=\"none\" stroke-width=\"200\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"path13\" GOSketch_ObjectType=\"Topo\" stroke=\"black\" stroke-width=\"200\" stroke-dasharray=\"none\" fill=\"none\" d=\"M 0,-300 L 0,-800\" xmlns=\"http://www.w3.org/2000/svg\" />";
		    mapBlock += "<path id=\"path10\" GOSketch_ObjectType=\"Hulplijn\" stroke=\"black\" stroke-width=\"200\" stroke-dasharray=\"none\" fill=\"none\" d=\"M 0,300 L 0,800\" xmlns=\"http://www.w3.org/2000/svg\"/>";
		}

        // A non-empty block is wrapped in an XML declaration and a 105 mm square svg root with a
        // 210-unit view box, i.e. two units per millimetre. The single closing g tag ends the
        // block's open g.
        if (!mapBlock.equals("")) {
            mapBlock = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"105mm\" " +
                "height=\"105mm\" viewBox=\"0 0 210 210\">" +
                mapBlock +
                "</g>" +
                "</svg>";
        } else {
            // When no block is chosen, the template's stored SVG is returned as is, without
            // wrapping.
            mapBlock = def;
        }

        return mapBlock;
    }

    /**
     * Returns the template's name, while getName returns its server id.
     */
    public String getDescription() {
        return this.template.getName();
    }


}
