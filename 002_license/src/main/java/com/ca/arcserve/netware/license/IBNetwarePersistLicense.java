package com.ca.arcserve.netware.license;

import java.io.IOException;

/**
 * Classes that implement the IBNetwarePersistLicense interface can read and write
 * Netware licenses into reader/writer objects.
 */

public interface IBNetwarePersistLicense {

    /**
     * Writes a license to the license file. The existing content of the file is
     * overwritten. If the license is null then an empty file is created.
     *
     * @param license the license to write into file
     * @exception IOException if an I/O error occurs.
     */
    public void Write(CBNetwareLicense license) throws IOException;
    
    /**
     * Reads a license from the license file. If there are multiple licenses in the
     * file then only the first one is returned.
     *
     * @return the license read from the file
     * @exception IOException if an I/O error occurs
     * @exception CBNetwareLicenseException if the license file is invalid
     */
    public CBNetwareLicense Read() throws IOException, CBNetwareLicenseException;
    
    /**
     * Reads multiple licenses from the license file into an array. The <I>startingIndex</I>
     * parameter marks the 0-based index of the starting license to read. The <I>numOfLicenses</I>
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
    public CBNetwareLicense[] Read(int startingIndex, int numOfLicenses) throws IOException, CBNetwareLicenseException;

}
