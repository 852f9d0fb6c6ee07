package jet.client.api.misc;

/**
 * minimal version information.
 */
class MiniVersionRecord{
    
    /** The version name with date.*/
    private String displayName = null;
    
    /** Version number.*/
    private String versionNum = null;
    
    
    /**
     * construct a version record
     * @param displayName Version name with date.
     * @param versionNum Version number.
     */
    public MiniVersionRecord(String displayName, String versionNum){
        this.displayName = displayName;
        this.versionNum = versionNum;
    }

    
    /**
     * get version number
     * @return version number.
     */
    public String getVersionNum(){
        return this.versionNum;
    }
    
    
    /**
     * get version name to display
     * @return Version name.
     */
    public String toString(){
        // Returning the display name lets a list or combo box show the record by name, while
        // callers read the version number through getVersionNum.
        return this.displayName;
    }

}
