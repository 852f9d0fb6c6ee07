package jet.datastream;

/**
 * A template that can stand as a field inside a rich text object.
 */
public interface TextobjFieldable
{
	/** Marks whether the template is laid out as a field of a text object. */
	void setTextobjFieldable(boolean textobjFieldable);
}
