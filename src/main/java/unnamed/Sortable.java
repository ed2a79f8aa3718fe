package unnamed;

/** What ArraySorter sorts: negative, zero or positive as this goes before, with or after other. */
public interface Sortable
{
	public int compareTo(Object other);
}
