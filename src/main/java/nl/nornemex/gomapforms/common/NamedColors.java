/*
 * Maps lowercase color names to packed ARGB integers built with Android's Color.rgb, so turning a
 * name into a color takes one map lookup. Entries are added only in the constructor, so each new
 * instance starts with the same table. Because the map is a raw HashMap, get returns Object and
 * the result has to be cast to Integer. A name that is absent yields null, not a default color.
 */
package nl.nornemex.gomapforms.common;

import android.graphics.Color;

import java.util.HashMap;

/**
 * Extends a raw HashMap, so keys and values are untyped. Every key put here is a lowercase String,
 * and every value is an Integer autoboxed from Color.rgb.
 */
final class NamedColors extends HashMap
{
    /**
     * Lookups are case-sensitive and exact, so "Red" or " red" finds no entry as given. Only the
     * all-lowercase spellings below are stored.
     */
    NamedColors()
    {
    	//basic named colors
		put("red", Color.rgb(255, 0, 0));
		// green is the half-intensity 0,128,0, not full green. The full-intensity 0,255,0 is
		// stored under "lime" further down.
		put("green", Color.rgb(0, 128, 0));
		// Color.rgb sets alpha to 255, so even black becomes 0xFF000000 and not 0. Every entry
		// here is therefore fully opaque.
		put("black", Color.rgb(0, 0, 0));
		put("yellow", Color.rgb(255, 255, 0));
		put("blue", Color.rgb(0, 0, 255));
		put("white", Color.rgb(255, 255, 255));
		put("brown", Color.rgb(165, 42, 42));
		put("gold", Color.rgb(255, 215, 0));
		put("gray", Color.rgb(128, 128, 128));
		// Both spellings map to the same value, so either one is accepted. The same pairing recurs
		// for darkgray, darkslategray, dimgray, lightgray, lightslategray and slategray with their
		// grey forms.
		put("grey", Color.rgb(128, 128, 128));
		put("orange", Color.rgb(255, 165, 0));
		
		// The second block adds the longer compound names. The order of the put calls has no
		// effect, because HashMap keeps no insertion order.
		put("aliceblue", Color.rgb(240, 248, 255));
		put("antiquewhite", Color.rgb(250, 235, 215));
		// aqua and cyan share 0,255,255, and fuchsia and magenta share 255,0,255. A reverse lookup
		// from value to name is therefore ambiguous for these.
		put("aqua", Color.rgb(0, 255, 255));
		put("aquamarine", Color.rgb(127, 255, 212));
		put("azure", Color.rgb(240, 255, 255));
		put("beige", Color.rgb(245, 245, 220));
		put("bisque", Color.rgb(255, 228, 196));
		put("blanchedalmond", Color.rgb(255, 235, 205));
		put("blueviolet", Color.rgb(138, 43, 226));
		put("burlywood", Color.rgb(222, 184, 135));
		put("cadetblue", Color.rgb(95, 158, 160));
		put("chartreuse", Color.rgb(127, 255, 0));
		put("chocolate", Color.rgb(210, 105, 30));
		put("coral", Color.rgb(255, 127, 80));
		put("cornflowerblue", Color.rgb(100, 149, 237));
		put("cornsilk", Color.rgb(255, 248, 220));
		put("crimson", Color.rgb(220, 20, 60));
		put("cyan", Color.rgb(0, 255, 255));
		put("darkblue", Color.rgb(0, 0, 139));
		put("darkcyan", Color.rgb(0, 139, 139));
		put("darkgoldenrod", Color.rgb(184, 134, 11));
		// darkgray at 169 is lighter than gray at 128, so the dark prefix does not always mean
		// lower channel values. dimgray at 105 is darker than both.
		put("darkgray", Color.rgb(169, 169, 169));
		put("darkgreen", Color.rgb(0, 100, 0));
		put("darkgrey", Color.rgb(169, 169, 169));
		put("darkkhaki", Color.rgb(189, 183, 107));
		put("darkmagenta", Color.rgb(139, 0, 139));
		put("darkolivegreen", Color.rgb(85, 107, 47));
		put("darkorange", Color.rgb(255, 140, 0));
		put("darkorchid", Color.rgb(153, 50, 204));
		put("darkred", Color.rgb(139, 0, 0));
		put("darksalmon", Color.rgb(233, 150, 122));
		put("darkseagreen", Color.rgb(143, 188, 143));
		put("darkslateblue", Color.rgb(72, 61, 139));
		put("darkslategray", Color.rgb(47, 79, 79));
		put("darkslategrey", Color.rgb(47, 79, 79));
		put("darkturquoise", Color.rgb(0, 206, 209));
		put("darkviolet", Color.rgb(148, 0, 211));
		put("deeppink", Color.rgb(255, 20, 147));
		put("deepskyblue", Color.rgb(0, 191, 255));
		put("dimgray", Color.rgb(105, 105, 105));
		put("dimgrey", Color.rgb(105, 105, 105));
		put("dodgerblue", Color.rgb(30, 144, 255));
		put("firebrick", Color.rgb(178, 34, 34));
		put("floralwhite", Color.rgb(255, 250, 240));
		put("forestgreen", Color.rgb(34, 139, 34));
		put("fuchsia", Color.rgb(255, 0, 255));
		put("gainsboro", Color.rgb(220, 220, 220));
		put("ghostwhite", Color.rgb(248, 248, 255));
		put("goldenrod", Color.rgb(218, 165, 32));
		put("greenyellow", Color.rgb(173, 255, 47));
		put("honeydew", Color.rgb(240, 255, 240));
		put("hotpink", Color.rgb(255, 105, 180));
		put("indianred", Color.rgb(205, 92, 92));
		put("indigo", Color.rgb(75, 0, 130));
		put("ivory", Color.rgb(255, 255, 240));
		put("khaki", Color.rgb(240, 230, 140));
		put("lavender", Color.rgb(230, 230, 250));
		put("lavenderblush", Color.rgb(255, 240, 245));
		put("lawngreen", Color.rgb(124, 252, 0));
		put("lemonchiffon", Color.rgb(255, 250, 205));
		put("lightblue", Color.rgb(173, 216, 230));
		put("lightcoral", Color.rgb(240, 128, 128));
		put("lightcyan", Color.rgb(224, 255, 255));
		put("lightgoldenrodyellow", Color.rgb(250, 250, 210));
		put("lightgray", Color.rgb(211, 211, 211));
		put("lightgreen", Color.rgb(144, 238, 144));
		put("lightgrey", Color.rgb(211, 211, 211));
		put("lightpink", Color.rgb(255, 182, 193));
		put("lightsalmon", Color.rgb(255, 160, 122));
		put("lightseagreen", Color.rgb(32, 178, 170));
		put("lightskyblue", Color.rgb(135, 206, 250));
		put("lightslategray", Color.rgb(119, 136, 153));
		put("lightslategrey", Color.rgb(119, 136, 153));
		put("lightsteelblue", Color.rgb(176, 196, 222));
		put("lightyellow", Color.rgb(255, 255, 224));
		put("lime", Color.rgb(0, 255, 0));
		put("limegreen", Color.rgb(50, 205, 50));
		put("linen", Color.rgb(250, 240, 230));
		put("magenta", Color.rgb(255, 0, 255));
		put("maroon", Color.rgb(128, 0, 0));
		put("mediumaquamarine", Color.rgb(102, 205, 170));
		put("mediumblue", Color.rgb(0, 0, 205));
		put("mediumorchid", Color.rgb(186, 85, 211));
		put("mediumpurple", Color.rgb(147, 112, 219));
		put("mediumseagreen", Color.rgb(60, 179, 113));
		put("mediumslateblue", Color.rgb(123, 104, 238));
		put("mediumspringgreen", Color.rgb(0, 250, 154));
		put("mediumturquoise", Color.rgb(72, 209, 204));
		put("mediumvioletred", Color.rgb(199, 21, 133));
		put("midnightblue", Color.rgb(25, 25, 112));
		put("mintcream", Color.rgb(245, 255, 250));
		put("mistyrose", Color.rgb(255, 228, 225));
		put("moccasin", Color.rgb(255, 228, 181));
		put("navajowhite", Color.rgb(255, 222, 173));
		put("navy", Color.rgb(0, 0, 128));
		put("oldlace", Color.rgb(253, 245, 230));
		put("olive", Color.rgb(128, 128, 0));
		put("olivedrab", Color.rgb(107, 142, 35));
		put("orangered", Color.rgb(255, 69, 0));
		put("orchid", Color.rgb(218, 112, 214));
		put("palegoldenrod", Color.rgb(238, 232, 170));
		put("palegreen", Color.rgb(152, 251, 152));
		put("paleturquoise", Color.rgb(175, 238, 238));
		put("palevioletred", Color.rgb(219, 112, 147));
		put("papayawhip", Color.rgb(255, 239, 213));
		put("peachpuff", Color.rgb(255, 218, 185));
		put("peru", Color.rgb(205, 133, 63));
		put("pink", Color.rgb(255, 192, 203));
		put("plum", Color.rgb(221, 160, 221));
		put("powderblue", Color.rgb(176, 224, 230));
		put("purple", Color.rgb(128, 0, 128));
		put("rosybrown", Color.rgb(188, 143, 143));
		put("royalblue", Color.rgb(65, 105, 225));
		put("saddlebrown", Color.rgb(139, 69, 19));
		put("salmon", Color.rgb(250, 128, 114));
		put("sandybrown", Color.rgb(244, 164, 96));
		put("seagreen", Color.rgb(46, 139, 87));
		put("seashell", Color.rgb(255, 245, 238));
		put("sienna", Color.rgb(160, 82, 45));
		// silver at 192 sits between darkgray at 169 and lightgray at 211 in the neutral gray
		// ramp.
		put("silver", Color.rgb(192, 192, 192));
		put("skyblue", Color.rgb(135, 206, 235));
		put("slateblue", Color.rgb(106, 90, 205));
		put("slategray", Color.rgb(112, 128, 144));
		put("slategrey", Color.rgb(112, 128, 144));
		put("snow", Color.rgb(255, 250, 250));
		put("springgreen", Color.rgb(0, 255, 127));
		put("steelblue", Color.rgb(70, 130, 180));
		put("tan", Color.rgb(210, 180, 140));
		put("teal", Color.rgb(0, 128, 128));
		put("thistle", Color.rgb(216, 191, 216));
		put("tomato", Color.rgb(255, 99, 71));
		put("turquoise", Color.rgb(64, 224, 208));
		put("violet", Color.rgb(238, 130, 238));
		put("wheat", Color.rgb(245, 222, 179));
		put("whitesmoke", Color.rgb(245, 245, 245));
		// A repeated key would silently replace the earlier value, since HashMap keeps one value
		// per key. Each name in this table is put only once.
		put("yellowgreen", Color.rgb(154, 205, 50));
    }
}
