/*
 * Builds CPhotoGalleryImage records from name/value callbacks. characters copies each non-null
 * value into the record being built, converting ids and TargetSequence through the inherited
 * value2Long and value2Int helpers. endElement commits that record and starts a fresh one.
 * Finished records go to myVector when it is set, otherwise to the app-wide
 * CApplicationData.m_PGImage list, and exception only logs.
 */
package com.welvelia.dataaccess.db.parsers;

import android.util.Log;

import com.welvelia.business.objects.CApplicationData;
import com.welvelia.business.objects.CPhotoGalleryImage;
import com.welvelia.common.dictionary.DictionaryParser;
import com.welvelia.utilities.DictionaryEntry;

import java.util.Vector;

//========================================================================================
public class PhotoGalleryImageDatabaseParser extends DictionaryParser
//========================================================================================
{
    /**
     * Record under construction; endElement replaces it with a new object rather than nulling it,
     * so in the shown code it is non-null between records.
     */
    private CPhotoGalleryImage photoGalleryImage = new CPhotoGalleryImage();

    public PhotoGalleryImageDatabaseParser(DictionaryEntry[][] dictionary)
    {
        super(dictionary);
    }

    // constructor
    public PhotoGalleryImageDatabaseParser(DictionaryEntry[][] dictionary, Vector<CPhotoGalleryImage> rVector)
    {
        super(dictionary, rVector);
    }

    // characters
    public void characters(String name, Object value) throws NullPointerException
    {
        if (photoGalleryImage == null)
            photoGalleryImage = new CPhotoGalleryImage();

        // Null values are skipped, so the field keeps what it already held. A null name reaches
        // parse and throws NullPointerException there.
        if (value != null)
            parse(name, value);
    }

    //========================================================================================
    private void parse(String name, Object value)
    //========================================================================================
    {
        // Names match case-insensitively, so "photogalleryimageid" fills photoGalleryImageID. A
        // name that matches no branch is ignored without any error.
        if (name.equalsIgnoreCase("PhotoGalleryImageID")) // PhotoGalleryImageID
            photoGalleryImage.photoGalleryImageID = value2Long(value);
        else if (name.equalsIgnoreCase("OrganizationID")) // OrganizationID
            photoGalleryImage.organizationID = value2Long(value);
        else if (name.equalsIgnoreCase("GPMenuItemID")) // GPMenuItemID
            photoGalleryImage.gpMenuItemID = value2Long(value);
        else if (name.equalsIgnoreCase("GuideID")) // GuideID
            photoGalleryImage.guideID = value2Long(value);
        else if (name.equalsIgnoreCase("ImageFN")) // ImageFN
            photoGalleryImage.imageFN = value.toString();
        else if (name.equalsIgnoreCase("DatePosted")) // DatePosted
            photoGalleryImage.datePosted = value.toString();
        else if (name.equalsIgnoreCase("Caption")) // Caption
            photoGalleryImage.caption = value.toString();
        else if (name.equalsIgnoreCase("TargetSequence")) // TargetSequence
            photoGalleryImage.targetSequence = value2Int( value);
        else if (name.equalsIgnoreCase("ProgramID")) // ProgramID
            photoGalleryImage.programID = value2Long( value);

    }

    // endElement
    public void endElement()
    {
        if(myVector==null){
            if( CApplicationData.getInstance().m_PGImage==null)
            {
                // Initial capacity 1, growing by one element at a time, as the Vector(1,1)
                // constructor specifies.
                CApplicationData.getInstance().m_PGImage = new Vector<CPhotoGalleryImage>(1,1);
            }
            CApplicationData.getInstance().m_PGImage.addElement(photoGalleryImage);
        }else
            myVector.addElement(photoGalleryImage);

        // A fresh object is needed so that later characters calls cannot alter the record just
        // stored in the list.
        photoGalleryImage = new CPhotoGalleryImage();
    }

    // exception
    public void exception(Exception e)
    {
        Log.e(getClass().getName(), "Parse exception:" + e.getMessage());
    }

}
