/*
 * Carries one action_histories row between ActionHistoryModel and the screens. The model's cursor
 * reader fills every field through the setters, and insertRecord reads the fields back through the
 * getters, except id and createdAt. The database supplies id and the model supplies created_at.
 * The class checks nothing, so unset fields keep Java's defaults of 0 and null.
 */
package database;

/**
 * Plain holder for one row of the action_histories table: a snapshot of an action taken at one
 * push, so times holds the action's running total at that moment.
 */
public class ActionHistoryRecord extends RecordBase
{
    /**
     * Row id read from the database. insertRecord ignores it, so it stays 0 on a record built only
     * for insertion.
     */
    private int id;
    private int actionId;
    private int multiplier;
    /**
     * In the tests, two pushes of an action with multiplier 3 leave 6 on the newest entry, while
     * its multiplier field stays 3.
     */
    private int times;
    private String lastPush;
    /**
     * Filled by ActionHistoryModel on insert; a value set here is not written by insertRecord.
     */
    private String createdAt;
    /**
     * The four valuator fields copy the choice picked at the push. insertRecord writes whatever
     * they hold, null included, and the cursor reader reads all four back as strings.
     */
    private String valuatorValue;
    private String valuatorCaption;
    private String valuatorIcon;
    private String valuatorPackage;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setActionId(int actionId)
    {
        this.actionId = actionId;
    }

    public void setMultiplier(int multiplier)
    {
        this.multiplier = multiplier;
    }

    public void setTimes(int times)
    {
        this.times = times;
    }

    public void setLastPush(String lastPush)
    {
        this.lastPush = lastPush;
    }

    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }

    public void setValuatorValue(String valuatorValue)
    {
        this.valuatorValue = valuatorValue;
    }

    public void setValuatorCaption(String valuatorCaption)
    {
        this.valuatorCaption = valuatorCaption;
    }

    public void setValuatorIcon(String valuatorIcon)
    {
        this.valuatorIcon = valuatorIcon;
    }

    public void setValuatorPackage(String valuatorPackage)
    {
        this.valuatorPackage = valuatorPackage;
    }

    public int getId()
    {
        return id;
    }

    public int getActionId()
    {
        return actionId;
    }

    public int getMultiplier()
    {
        return multiplier;
    }

    public int getTimes()
    {
        return times;
    }

    public String getLastPush()
    {
        return lastPush;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public String getValuatorValue()
    {
        return valuatorValue;
    }

    public String getValuatorCaption()
    {
        return valuatorCaption;
    }

    public String getValuatorIcon()
    {
        return valuatorIcon;
    }

    public String getValuatorPackage()
    {
        return valuatorPackage;
    }
}
