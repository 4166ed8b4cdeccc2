/*
 * Maps dictionary entries onto CNoisemaker records. characters fills the matched field of the
 * current record, and endElement appends that record to myVector and clears it so the next row
 * starts a new object.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CNoisemaker;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

public class NoisemakerDatabaseParser extends DictionaryParser {
    private static final String TAG = NoisemakerDatabaseParser.class.getSimpleName();
    /**
     * Preset for the first row; characters rebuilds it after each endElement.
     */
    private CNoisemaker noisemaker = new CNoisemaker();

    public NoisemakerDatabaseParser(DictionaryEntry[][] my_datasource) {
        super(my_datasource);
    }

    public NoisemakerDatabaseParser(DictionaryEntry[][] my_datasource, Vector<CNoisemaker> my_vector) {
        super(my_datasource, my_vector);
    }

    @Override
    public void characters(String localName, Object value)
            throws NullPointerException {
        if (noisemaker == null) {
            noisemaker = new CNoisemaker();
        }

        if (value != null) {
            parse(localName, value);
        }
    }



    private void parse(String localName, Object value) {
        // Keys match regardless of case and unknown names are ignored; the TragetSequence key
        // feeds targetSequence through value2Int.
        if (localName.equalsIgnoreCase("AudioID"))
            noisemaker.audioID = value2Long(value);
        else if (localName.equalsIgnoreCase("GPMenuItemID"))
            noisemaker.gpMenuItemID = value2Long(value);
        else if (localName.equalsIgnoreCase("ImageFN"))
            noisemaker.imageFN = value.toString();
        else if (localName.equalsIgnoreCase("Name"))
            noisemaker.name = value.toString();
        else if (localName.equalsIgnoreCase("TragetSequence"))
            noisemaker.targetSequence = value2Int(value);
    }

    @Override
    public void endElement() {
        // Only myVector receives records; there is no shared application-data path here.
        myVector.addElement(noisemaker);
        noisemaker = null;
    }

    @Override
    public void exception(Exception e) {
        // Logs the message and swallows the exception.
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }
}
