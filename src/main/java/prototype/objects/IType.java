package prototype.objects;

import java.util.List;

/**
 * A Type is an user defined type, like a table or a view. For defined relations
 * we need an ordered list of fields. This is a prerequisite for every type
 */
public interface IType {

    /**
     * @return The identifier (name) of this type
     */
    String getId();

    /**
     * @return a list of fields of this Type
     */
    List<String> getFields();

    /**
     * @return the number of fields
     */
    int getCardinality();

}
