package jet.datastream.render;

/**
 * How a result's value is shown: the text it shows.
 */
public class Render
{
	private String text;

	public Render()
	{
	}

	public Render(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
