package com.melvaza.sharedutils100;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 *  Convenience class to hold version numbers.
 *
   TVersionHolder myVersion = new TVersionHolder("5.1.0.0");

   // using 0 for build number
   if(myVersion.IsVersionBefore(5,5,0,0))
   {
   }
   // using compare between version holders.
   TVersionHolder compareVersion = new TVersionHolder("5.5.0.0");
   if(myVersion.IsVersionBefore(compareVersion))
   {
   }
 */

public class TVersionHolder
{
    /**
     * Constructor
     * @param version the version to be held.
     */
    public TVersionHolder(String version)
    {
        // fVersion is declared at the end, but its initializer runs before this body, so parsing
        // starts from {0, 0, 0, 0} and missing parts stay 0.
        ParseVersion(version);
    }

    public TVersionHolder(int major, int minor, int increment, int buildnumber)
    {
        fVersion[0] = major;
        fVersion[1] = minor;
        fVersion[2] = increment;
        fVersion[3] = buildnumber;
    }

    /**
     * Equal only when all four parts match.
     */
    public boolean equals(Object o)
    {
        if (o instanceof TVersionHolder)
        {
            TVersionHolder other = (TVersionHolder)o;

            if (fVersion[0] == other.fVersion[0]
                && fVersion[1] == other.fVersion[1]
                && fVersion[2] == other.fVersion[2]
                && fVersion[3] == other.fVersion[3] )
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Equal versions give equal hash codes.
     */
    public int hashCode()
    {
        return Arrays.hashCode(fVersion);
    }

    /**
     * @return true if this version is before the supplied
     * version.
     */
    public boolean IsVersionBefore(int major, int minor, int increment, int buildnumber)
    {
        if (fVersion[0] < major)
        {
            return true;
        }
        else if (fVersion[0] > major)
        {
            return false;
        }

        if (fVersion[1] < minor)
        {
            return true;
        }
        else if (fVersion[1] > minor)
        {
            return false;
        }

        if (fVersion[2] < increment)
        {
            return true;
        }
        else if (fVersion[2] > increment)
        {
            return false;
        }

        if (fVersion[3] < buildnumber)
        {
            return true;
        }

        return false;
    }

    /**
     * @return true if this version is before the supplied
     * version.
     */
    public boolean IsVersionBefore(TVersionHolder other)
    {
        return IsVersionBefore(other.fVersion[0], other.fVersion[1], other.fVersion[2], other.fVersion[3]);
    }


    /**
     * @return true if this version is on or after the supplied
     * version.
     */
    public boolean IsVersionOnOrAfter(int major, int minor, int increment, int buildnumber)
    {
        return !IsVersionBefore(major, minor, increment, buildnumber);
    }


    /**
     * @return true if this version is on or after the supplied
     * version.
     */
    public boolean IsVersionOnOrAfter(TVersionHolder other)
    {
        return !IsVersionBefore(other.fVersion[0], other.fVersion[1], other.fVersion[2], other.fVersion[3]);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(20);
        sb.append(fVersion[0]).append(".").append(fVersion[1]).append(".").append(fVersion[2]).append(".").append(fVersion[3]);
        return sb.toString();
    }

    //--------- private implementation --------//
    /**
     * helper to parse the version into the internal integer buckets
     * @param version the version string.
     */
    private void ParseVersion(String version)
    {
        // parse the string
        StringTokenizer st = new StringTokenizer(version, ".,: " /* delimiters */);

        // The delimiters are '.', ',', ':' and space. Parts after the fourth are ignored, so
        // "6.7.1.0.0" reads as 6.7.1.0.
        for (int i = 0; i < fVersion.length && st.hasMoreTokens(); ++i)
        {
            String token = st.nextToken();

            try
            {
                fVersion[i] = Integer.parseInt(token);
            }
            catch (NumberFormatException e)
            {
                // handle things like 5.5b
                // get the number preceding the non-digit

                int index = 0;

                // "5.5b" keeps the leading digits of "5b", giving 5.5.0.0. A part with no leading
                // digit, or with digits too long for an int, stops parsing and leaves that part
                // and later ones at 0.
                while (index < token.length() && Character.isDigit(token.charAt(index)))
                {
                    ++index;
                }

                if ( (index > 0) && (index < token.length()) )
                {
                    try
                    {
                        fVersion[i] = Integer.parseInt(token.substring(0, index));
                    }
                    catch (NumberFormatException e2)
                    {
                        return;
                    }
                }
                else
                {
                    break;
                }
            }
        } // end -- for each token
    }


    private int[] fVersion = {0, 0, 0, 0};
}
