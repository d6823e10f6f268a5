/*
 * Accepts only file names matching SketchLogic's case-insensitive LI_*.xml pattern, so
 * parseKlicXml lists just the delivery XML.
 */
package nl.nornemex.gomapforms.logic;

import java.io.File;
import java.io.FilenameFilter;

class KlicFileFilter implements FilenameFilter {
    final SketchLogic owner;

    KlicFileFilter(SketchLogic owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return SketchLogic.klicFilePattern.matcher(filename).matches();
    }
}
