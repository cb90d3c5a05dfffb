/*
 * Holds an identifier column name and a table name for record subclasses.
 */
package database;

public class RecordBase
{
    protected String identifier_column = "id";
    protected String tableName;
}
