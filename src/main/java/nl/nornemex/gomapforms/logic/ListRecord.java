package nl.nornemex.gomapforms.logic;

import java.util.Date;

import nl.nornemex.db.types.List;

/**
 * Maps List columns to differently named fields: kind from dimensions, unit from field names,
 * hint from sort and target from link. A null list leaves every field at its default.
 */
public class ListRecord {
    private long id;
    private String Name;
    private String description;
    private String hint;
    private String unit;
    private String target;
    private int kind;
    private Date createdDate;

    public ListRecord(List list) {
        if (list != null) {
            this.id = list.getListId();
            this.Name = list.getName();
            this.kind = list.getDimensions();
            this.description = list.getFieldValues();
            this.hint = list.getSort();
            this.unit = list.getFieldNames();
            this.target = list.getLink();
            this.createdDate = list.getTimestamp();
        }
    }

    public String getName() {
        return Name;
    }

    public int getKind() {
        return kind;
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        return hint;
    }

    public String getUnit() {
        return unit;
    }

    public String getTarget() {
        return target;
    }

    /**
     * Example: unit "A" with description "" is header-only. Unit "" never is.
     */
    public boolean isHeaderOnly()
    {
        String unit=getUnit();
        String description= getDescription();
        return (unit!=null&&unit.length()>0) &&(description==null||description.length()==0);
    }
}
