/*
 * Holds one parsed CHEMKIN network: header comment text, elements, species molecules keyed by
 * SMILES string, and kinetic reactions. The String constructor fills these collections by running
 * ChemkinParser over the named file.
 */
package at.ac.garlario.tbi;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.openscience.cdk.interfaces.IElement;
import org.openscience.cdk.interfaces.IAtomContainer;

/**
 * Represents a CHEMKIN II (Legacy) file.
 *
 */
public class ChemkinFile {

	public String FileComment = "";
	public Vector<IElement> Elements;
	public Map<String, IAtomContainer> Species;
	public Vector<KineticReaction> Reactions;
	
	public ChemkinFile()
	{
		Elements = new Vector<IElement>();
		Species = new HashMap<String, IAtomContainer>();
		Reactions = new Vector<KineticReaction>();
	}
	
	public ChemkinFile(String fromFile) throws Exception
	{
		// The collections must exist before parsing, because the parser adds to them instead of
		// replacing them.
		this();
		ChemkinParser parser = new ChemkinParser(this);
		parser.Parse(fromFile);
	}
	
}
