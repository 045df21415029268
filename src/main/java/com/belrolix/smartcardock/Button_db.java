package com.belrolix.smartcardock;

/**
 * Plain data holder for one stored button. The no-argument constructor leaves id and page at 0 and
 * every string null.
 */
public class Button_db {
    private int mInt_id = 0;
    private int mInt_page = 0;
    private String mStr_label = null;
    private String mStr_action_string = null;
    private String mStr_imageString = null;
    private String mStr_shortcutIntent = null;
    private String mStr_widgetIntent = null;
    private String mStr_secondTV_string = null;

    // constructors
    public Button_db(){

    }

    /**
     * Argument order differs from field order: the seventh argument is the second text string and
     * the eighth is the widget string, so check positions when calling.
     */
    public Button_db(int id, int page, String label, String action_string,
            String image_string, String shortcut_string, String secondTV_string,
            String widget_string){
        this.mInt_id = id;
        this.mInt_page = page;
        this.mStr_label = label;
        this.mStr_action_string = action_string;
        this.mStr_imageString = image_string;
        this.mStr_shortcutIntent = shortcut_string;
        this.mStr_secondTV_string = secondTV_string;
        this.mStr_widgetIntent = widget_string;
    }

    // getting soc id
    public int getID(){
        return this.mInt_id;
    }

    // setting soc id
    public void setID(int id){
        this.mInt_id = id;
    }

    // getting soc page nr.
    public int getPage(){
        return this.mInt_page;
    }

    // setting soc page nr.
    public void setPage(int page){
        this.mInt_page = page;
    }


    // getting soc label
    public String getLabel(){
        return this.mStr_label;
    }

    // setting soc label
    public void setLabel(String label){
        this.mStr_label = label;
    }

    // getting soc action string
    public String getActionString(){
        return this.mStr_action_string;
    }

    // setting soc action string
    public void setActionString(String actionString){
        this.mStr_action_string = actionString;
    }    

    // getting soc image string
    public String getImageString(){
        return this.mStr_imageString;
    }

    // setting soc image string
    public void setImageString(String imageString){
        this.mStr_imageString = imageString;
    }

    // getting shortcut intent as string
    public String getShortcutIntent(){
        // Shortcut and widget intents are held as strings, not as Intent objects.
        return this.mStr_shortcutIntent;
    }

    // setting shortcut intent
    public void setShortcutIntent(String shortcutIntent){
        this.mStr_shortcutIntent = shortcutIntent;
    }    

    // setting widget intent
    public void setWidgetIntent(String widgetIntent){
        this.mStr_widgetIntent = widgetIntent;
    }

    // getting widget intent as string
    public String getWidgetIntent(){
        return this.mStr_widgetIntent;
    }    

    // setting second TV string
    public void setSecondTVString(String secondTVString){
        mStr_secondTV_string = secondTVString;
    }   

    // getting second TV string
    public String getSecondTVString(){
        return mStr_secondTV_string;
    }   
}
