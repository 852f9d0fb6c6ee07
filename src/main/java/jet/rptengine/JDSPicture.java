package jet.rptengine;

import jet.datastream.DSPicture;

/**
 * The engine's result of a picture, as laid out in a rich text object.
 */
public class JDSPicture extends DSPicture
{
}
