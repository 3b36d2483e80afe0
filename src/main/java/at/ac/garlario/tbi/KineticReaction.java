package at.ac.garlario.tbi;

import org.openscience.cdk.Reaction;

/**
 * Represents a Chemical Reaction (extends Reaction) and
 * adds Kinetic properties using an ArrheniusEquation.
 *
 */
public class KineticReaction extends Reaction {

	private static final long serialVersionUID = 8103551611767689108L;
	
	/**
	 * Each reaction has its own rate. It defaults to cal/mol until the parser sets the unit and
	 * coefficients.
	 */
	protected ArrheniusEquation rate = new ArrheniusEquation();
	/**
	 * Null until the parser sets it to reactant SMILES, " <-> ", then product SMILES.
	 */
	protected String OriginalStringRepresentation = null;
	
}
