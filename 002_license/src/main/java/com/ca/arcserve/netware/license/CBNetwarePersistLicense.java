package com.ca.arcserve.netware.license;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * An instance of CBNetwarePersistLicense can be used to read Netware license files
 * (*.nlf) into CBNetwareLicense instances or to write
 * CbNetwareLicense instances into license files.
 */
public class CBNetwarePersistLicense implements IBNetwarePersistLicense {
    
    public static final int ALL_LICENSES = -1;
    
    /**
     * Creates an instance of the license reader.
     */
    public CBNetwarePersistLicense() {
    }
    
    /**
     * Creates an instance of the license reader with the specified file namg.
     * 
     * @param fileName the file name for the reader.
     */
    public CBNetwarePersistLicense(String fileName) {
        SetFileName(fileName);
    }
    
    /**
     * Sets the file name path for the reader.
     * 
     * @param fileName the file name for the reader.
     */
    public void SetFileName(String fileName) {
        m_fileName = fileName;
    }
    
    /**
     * Writes a license to the license file. The existing content of the file is
     * overwritten. If the license is null then an empty file is created.
     *
     * @param license the license to write into file
     * @exception IOException if an I/O error occurs.
     */
    public void Write(CBNetwareLicense license) throws IOException {
        FileOutputStream fos = new FileOutputStream(m_fileName);
        if (license != null) {
            CLaidOutLicense laidOut = new CLaidOutLicense(license);
            laidOut.SetLicenseCRC(8);
            laidOut.SetSerialNumberCRC(8);
            laidOut.Encrypt();
            
            fos.write(laidOut.GetBytes());
        }
        
        fos.close();
    }
    
    /**
     * Writes the licenses into license file. The existing content of the file is
     * overwriten. If the array is empty then an empty file is created.
     *
     * @param licenses the licenses to write into file.
     * @exception IOException if an I/O error occurs.
     */
    public void Write(CBNetwareLicense[] licenses) throws IOException {
        switch(licenses.length) {
        case 1:
            Write(licenses[0]);
            break;
        default:
            FileOutputStream fos = new FileOutputStream(m_fileName);
            for (int i = 0; i < licenses.length; i++) {
                CLaidOutLicense laidOut = new CLaidOutLicense(licenses[i]);
                laidOut.SetLicenseCRC(8);
                laidOut.SetSerialNumberCRC(8);
                laidOut.Encrypt();
                
                fos.write(laidOut.GetBytes());
            }
            
            fos.close();
            break;
        }
    }

    /**
     * Appends the license to the license file.
     * This method is use when multiple licenses are needed into one file.
     *
     * @param license the licenses to write into file.
     * @exception IOException if an I/O error occurs.
     */
    public void Write(CBNetwareLicense license, boolean append) throws IOException {
        FileOutputStream fos = new FileOutputStream(m_fileName, append);
        if (license != null) {
            CLaidOutLicense laidOut = new CLaidOutLicense(license);
            laidOut.SetLicenseCRC(8);
            laidOut.SetSerialNumberCRC(8);
            laidOut.Encrypt();
            
            fos.write(laidOut.GetBytes());
        }
        
        fos.close();
    }
    
    /**
     * Appends the licenses to the license file.
     * This method is use when multiple licenses are needed into one file.
     *
     * @param licenses the licenses to write into file.
     * @exception IOException if an I/O error occurs.
     */
    public void Write(CBNetwareLicense[] licenses, boolean append) throws IOException {
        switch(licenses.length) {
        case 1:
            Write(licenses[0], append);
            break;
        default:
            FileOutputStream fos = new FileOutputStream(m_fileName, append);
            for (int i = 0; i < licenses.length; i++) {
                CLaidOutLicense laidOut = new CLaidOutLicense(licenses[i]);
                laidOut.SetLicenseCRC(8);
                laidOut.SetSerialNumberCRC(8);
                laidOut.Encrypt();
                
                fos.write(laidOut.GetBytes());
            }
            
            fos.close();
            break;
        }
    }

    /**
     * Reads a license from the license file. If there are multiple licenses in the
     * file then only the first one is returned.
     *
     * @return the license read from the file
     * @exception IOException if an I/O error occurs
     * @exception CBNetwareLicenseException if the license file is invalid
     */
    public CBNetwareLicense Read() throws IOException, CBNetwareLicenseException {
        FileInputStream fis = new FileInputStream(m_fileName);
        byte[] b = new byte[CLaidOutLicense.TOTAL_BYTE_COUNT];
        
        fis.read(b);
        fis.close();
        
        CLaidOutLicense laidOut = new CLaidOutLicense(b);
        laidOut.Decrypt();
        laidOut.TestCRC();
        return laidOut.CreateLicense();
    }
    
    /**
     * Reads multiple licenses from the license file into an array. The <I>startingIndex</I>
     * paramater marks the 0-based index of the starting license to read. The <I>numOfLicenses</I>
     * parameter defines how many licenses is to read starting from the startingIndex.
     * <P>
     * If <I>numOfLicenses</I> is greater than the available licenses in the file then
     * an array of the available licences starting with startingIndex and upward
     * is returned.
     * <P>
     * You can read all licenses from the beginning by sending ALL_LICENCES as the
     * numOfLicenses parameter.
     *
     * @return array of licenses
     * @exception IOException if an I/O error occurs
     * @exception CBNetwareLicenseException if an invalid license file is encountered
     */
    public CBNetwareLicense[] Read(int startingIndex, int numOfLicenses) throws IOException, CBNetwareLicenseException {
        FileInputStream fis = new FileInputStream(m_fileName);
        byte[] b = new byte[CLaidOutLicense.TOTAL_BYTE_COUNT];
        Vector v = new Vector();
        int i = numOfLicenses == ALL_LICENSES ? Integer.MAX_VALUE : numOfLicenses;
        
        try {
            fis.skip(startingIndex * CLaidOutLicense.TOTAL_BYTE_COUNT);
            
            // a short read ends the loop through the IOException caught below
            for (int j = 0; j < i; j++) {
                if (fis.read(b) != b.length)
                    throw new IOException();
                
                CLaidOutLicense laidOut = new CLaidOutLicense(b);
                laidOut.Decrypt();
                laidOut.TestCRC();
                v.add(laidOut);
            }
        }
        catch (IOException e) {
        }
        finally {
            fis.close();
        }
        
        CBNetwareLicense[] licenses = new CBNetwareLicense[v.size()];
        for (i = 0; i < licenses.length; i++) {
            CLaidOutLicense laidOut = (CLaidOutLicense)v.get(i);
            licenses[i] = laidOut.CreateLicense();
        }
        return licenses;
    }
    
    private String m_fileName;
}
