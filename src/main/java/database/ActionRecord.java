/*
 * Holds one row of the actions table in plain fields. ActionModel fills it column by column from a
 * cursor and reads it back through the getters when it inserts or updates.
 */
package database;

/**
 * The identifier_column and tableName fields inherited from RecordBase are not used by these
 * accessors.
 */
public class ActionRecord extends RecordBase
{
    /**
     * The database assigns this on insert. It is only meaningful on records read back from
     * ActionModel, and updateRecord uses it to pick the row.
     */
    private int id;
    private int categoryId;
    private String name;
    private String description;
    private int multiplier;
    private int times;
    /**
     * Kept as text even though the column is declared integer, because ActionModel reads it with
     * getString.
     */
    private String lastPush;
    /**
     * Used as a flag: getAllRecordsFavorited selects only rows where this is 1.
     */
    private int favorited;
    /**
     * Filled from the database on reads. insertRecord ignores it and stamps the current time
     * instead.
     */
    private String createdAt;
    /**
     * updateRecord overwrites this with the current time, so a value set here is never stored.
     */
    private String updatedAt;
    private String valuatorType;
    private String valuatorValue;
    private String valuatorCaption;
    private String valuatorIcon;
    private String valuatorPackage;
    private String comment;

    public void setId(int id)
    {
        this.id = id;
    }

    public void setCategoryId(int categoryId)
    {
        this.categoryId = categoryId;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setDescription(String description)
    {
        this.description = description;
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

    public void setFavorited(int favorited)
    {
        this.favorited = favorited;
    }

    public void setCreatedAt(String createdAt)
    {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(String updatedAt)
    {
        this.updatedAt = updatedAt;
    }

    public void setValuatorType(String valuatorType)
    {
        this.valuatorType = valuatorType;
    }

    public void setValuatorValue(String valuatorValue)
    {
        this.valuatorValue = valuatorValue;
    }

    public void setValuatorIcon(String valuatorIcon)
    {
        this.valuatorIcon = valuatorIcon;
    }

    public void setValuatorCaption(String valuatorCaption)
    {
        this.valuatorCaption = valuatorCaption;
    }

    public void setValuatorPackage(String valuatorPackage)
    {
        this.valuatorPackage = valuatorPackage;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public int getId()
    {
        return id;
    }

    public int getCategoryId()
    {
        return categoryId;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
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

    public int getFavorited()
    {
        return favorited;
    }

    public String getCreatedAt()
    {
        return createdAt;
    }

    public String getUpdatedAt()
    {
        return updatedAt;
    }

    public String getValuatorType()
    {
        return valuatorType;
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

    public String getComment()
    {
        return comment;
    }
}
