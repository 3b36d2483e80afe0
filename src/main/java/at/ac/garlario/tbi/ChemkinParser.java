/*
 * Reads a CHEMKIN file in two passes and fills a caller-supplied ChemkinFile in place. The first
 * pass finds each ELEM, SPEC, REAC or THERMO block that runs up to the word END; elements are
 * looked up in the isotope table, species formulas are resolved to SMILES over HTTP and parsed
 * into molecules, and reaction lines become KineticReaction objects with Arrhenius coefficients.
 * Reactions may only name species from a SPEC block earlier in the file, since the
 * formula-to-SMILES map is filled as blocks are met. The second pass collects the leading '!'
 * comment lines.
 */
package at.ac.garlario.tbi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openscience.cdk.DefaultChemObjectBuilder;
import org.openscience.cdk.config.Isotopes;
import org.openscience.cdk.config.IsotopeFactory;
import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.smiles.SmilesParser;

/**
 * Create a ChemkinParser instance with a new (empty) ChemkinFile object
 * and call the Parse function to get a file representation. Currently
 * only Thermo-chemical network files (sections ELEM, SPEC and REAC) are
 * supported. If the filestream cannot be parsed, an Exception is raised.
 *
 */
public class ChemkinParser {

	/**
	 * Target object that Parse adds to; Parse returns this same instance.
	 */
	private ChemkinFile chemkinFile;
	
	public ChemkinParser(ChemkinFile ch)
	{
		if (ch == null)
			throw new NullPointerException("ChemkinFile object to be modified may not be null!");
		chemkinFile = ch;
	}
	
	public ChemkinFile Parse(String filename) throws Exception
	{
		File file = new File(filename);
		Scanner sc = new Scanner(file);
		// Maps each species formula as written in SPEC to its resolved SMILES, which is also the
		// key into Species; reaction lines are resolved through it.
		Map<String, String> chemFormula2Smiles = new HashMap<String, String>();
		
		String commonPart = ".*?\\bEND\\b"; 
		// MULTILINE anchors the keyword to the start of any line, DOTALL lets the lazy part span
		// lines, and it stops at the first whole word END, so "ELEMENTS H O END" is one match.
		Pattern pattern = Pattern.compile("^\\s*(ELEM|SPEC|REAC|THERMO)(" + commonPart + ")", Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
		
		// A horizon of 0 searches the rest of the input without limit; each call resumes after the
		// previous block. THERMO blocks are matched but fall through all branches below.
		while (sc.findWithinHorizon(pattern, 0) != null)
		{
			String section = sc.match().group(1)+sc.match().group(2);
			section = section.trim();
			
			if (section.toUpperCase().startsWith("ELEM"))
			{
				String[] parts = section.split("\\s+");
				// Index 0 is the keyword and the last token is END, so "ELEM H O END" adds only H
				// and O.
				for (int i = 1; i < parts.length-1; i++)
				{
					IsotopeFactory isof = Isotopes.getInstance();
					this.chemkinFile.Elements.add(isof.getElement(parts[i]));
					System.out.println(parts[i]);
				}
			}
			else if (section.toUpperCase().startsWith("SPEC"))
			{
				String[] parts = section.split("\\s+");
				for (int i = 1; i < parts.length-1; i++)
				{
					String smi = getSmilesFromChemFormula(parts[i]);
					IAtomContainer mol = this.getMoleculeFromSmiles(smi);
					// Two formulas resolving to the same SMILES share one Species entry; the later
					// put replaces the earlier molecule.
					this.chemkinFile.Species.put(smi, mol);
					chemFormula2Smiles.put(parts[i], smi);
					System.out.println(parts[i] + " - " + smi);
				}
			}
			else if (section.toUpperCase().startsWith("REAC"))
			{
				String[] parts = section.split("[\n\r]+");
				ArrheniusEquation.EnergyUnit energyUnit = ArrheniusEquation.EnergyUnit.Cal_per_Mole;
				// KCAL/MOLE and KJOULES/MOLE are tested before CAL/MOLE and JOULES/MOLE because
				// the shorter text is contained in the longer; with no unit the default stays
				// calories per mole.
				if (parts[0].toUpperCase().contains("KCAL/MOLE"))
					energyUnit = ArrheniusEquation.EnergyUnit.KCal_per_Mole;
				else if (parts[0].toUpperCase().contains("CAL/MOLE"))
					energyUnit = ArrheniusEquation.EnergyUnit.Cal_per_Mole;
				else if (parts[0].toUpperCase().contains("KJOULES/MOLE"))
					energyUnit = ArrheniusEquation.EnergyUnit.KJoules_per_Mole;
				else if (parts[0].toUpperCase().contains("JOULES/MOLE"))
					energyUnit = ArrheniusEquation.EnergyUnit.Joules_per_Mole;
				else if (parts[0].toUpperCase().contains("KELVINS"))
					energyUnit = ArrheniusEquation.EnergyUnit.Kelvins;
				
				for (int i = 1; i < parts.length-1; i++)
				{
					/* A reaction line of CHEMKIN II is formatted like this:
					 * <Reaction String> <A> <b> <E>
					 */
					
					String line = parts[i];
					// Drops an inline comment from '!' to the end of the line before tokenising.
					if (line.contains("!"))
						line = line.replaceAll("!.*$", "");
					
					line = line.trim();
					if (line.isEmpty())
						continue;
					
					KineticReaction reaction = new KineticReaction();
					reaction.rate.unit = energyUnit;
					reaction.OriginalStringRepresentation = "";
					
					String reacString = "";
					// Lines without '=' are skipped silently, so only reaction lines produce
					// objects.
					if (line.contains("="))
					{
						String[] lineparts = line.split("\\s+");
						if (lineparts.length >= 4)
						{
							// All tokens but the last three are joined without spaces; "H2 + O2 =
							// 2OH 1.0E13 0.0 47780" gives "H2+O2=2OH".
							for (int j = 0; j<lineparts.length-3; j++)
								reacString += lineparts[j];
							
							//Remove additional reaction parameters in parentheses, e.g. "(+M)"
							reacString = reacString.replaceAll("\\(\\+[\\w\\[\\]\\:\\=\\#+-]+\\)", "");
						}
						else
							throw new Exception("Chemkin Reaction at relative line nr " + i + " is not well formed (<ReactionString><Coeff1><Coeff2><Coeff3>): " + line);
							
						
						// The optional '<' and '>' let "=", "=>" and "<=>" all split into exactly
						// two sides; anything else throws below.
						String[] reacSides = reacString.split("<?=>?");
						if (reacSides.length == 2)
						{
							// The "(+M)" removal above must come first, or its '+' would split it
							// into a bogus species.
							String[] reactants = reacSides[0].split("\\s*\\+\\s*");
							String[] products = reacSides[1].split("\\s*\\+\\s*");
							
							//Process substances
							for (String reactant : reactants)
							{
								Pattern pat = Pattern.compile("^(\\d+)");
								Matcher matcher = pat.matcher(reactant);
								int stoichCoeff = 1;
								// A leading number is the stoichiometric count; "2OH" yields 2 and
								// then species OH. If parseInt fails, for example on overflow, the
								// count stays 1.
								if (matcher.find())
					            {
									try {
										stoichCoeff = Integer.parseInt(reactant.substring(matcher.start(),matcher.end()));
									}
									catch (Exception ex) {} //Do nothing
					            }
														
								//Remove all leading numbers (e.g "2OH" stands for 2x "OH")
								reactant = reactant.replaceAll("^\\d+", "");
								//Skip Collision partners as third bodies
								if (reactant.equalsIgnoreCase("M"))
									continue;
								//Look for reactant String in Species (Molecules)
								if (!chemFormula2Smiles.containsKey(reactant))
									throw new Exception("Reactant '" + reactant + "' given in reaction nr " + i + " cannot be found in the list of species");
								// A species whose SMILES could not be parsed maps to null and is
								// left out of the reaction without error.
								IAtomContainer mol = this.chemkinFile.Species.get(chemFormula2Smiles.get(reactant));
								if (mol != null)
								{
									while (stoichCoeff-- > 0)
									{
										// Each copy is a separate clone so the reaction never
										// shares a container with Species or with another slot.
										reaction.addReactant(mol.clone());
										
										reaction.OriginalStringRepresentation += chemFormula2Smiles.get(reactant) + " + ";
									}
									
								}
							}
							//Remove trailing " + "
							if (reaction.OriginalStringRepresentation.endsWith(" + "))
								reaction.OriginalStringRepresentation = reaction.OriginalStringRepresentation.substring(0, reaction.OriginalStringRepresentation.length()-3);
							
							//Separator for arrows (does not take reverse direction into account)
							reaction.OriginalStringRepresentation += " <-> ";
							
							//Process products substances
							for (String product : products)
							{
								Pattern pat = Pattern.compile("^(\\d+)");
								Matcher matcher = pat.matcher(product);
								int stoichCoeff = 1;
								if (matcher.find())
					            {
									try {
										stoichCoeff = Integer.parseInt(product.substring(matcher.start(),matcher.end()));
									}
									catch (Exception  ex) {} //Do nothing
					            }
														
								//Remove all leading numbers (e.g "2OH" stands for 2x "OH")
								product = product.replaceAll("^\\d+", "");
								//Skip Collision partners as third bodies
								if (product.equalsIgnoreCase("M"))
									continue;
								//Look for product String in Species (Molecules)
								if (!chemFormula2Smiles.containsKey(product))
									throw new Exception("Product '" + product + "' given in reaction nr " + i + " cannot be found in the list of species");
								// Same handling as for reactants: null molecules are skipped, and
								// a count of n adds n clones and n SMILES terms.
								IAtomContainer mol = this.chemkinFile.Species.get(chemFormula2Smiles.get(product));
								if (mol != null)
								{
									while (stoichCoeff-- > 0)
									{
										reaction.addProduct(mol.clone());
										reaction.OriginalStringRepresentation += chemFormula2Smiles.get(product) + " + ";
									}
								}
							}
							//Remove trailing " + "
							if (reaction.OriginalStringRepresentation.endsWith(" + "))
								reaction.OriginalStringRepresentation = reaction.OriginalStringRepresentation.substring(0, reaction.OriginalStringRepresentation.length()-3);
							
							//Process the Arrhenius coefficients
							try {
								// Fortran-style exponents are accepted by turning the first D into
								// E, so "1.5D+13" parses as 1.5E+13; the last three tokens are A,
								// b and E in that order.
								reaction.rate.A = Double.parseDouble(lineparts[lineparts.length-3].replaceFirst("[dD]", "E"));
							} catch (NumberFormatException nfe) { throw new Exception("Coefficient '" + lineparts[lineparts.length-3] + "' in reaction nr " + i + " is not a number"); }
							try {
								reaction.rate.b = Double.parseDouble(lineparts[lineparts.length-2].replaceFirst("[dD]", "E"));
							} catch (NumberFormatException nfe) { throw new Exception("Coefficient '" + lineparts[lineparts.length-2] + "' in reaction nr " + i + " is not a number"); }
							try {
								reaction.rate.E = Double.parseDouble(lineparts[lineparts.length-1].replaceFirst("[dD]", "E"));
							} catch (NumberFormatException nfe) { throw new Exception("Coefficient '" + lineparts[lineparts.length-1] + "' in reaction nr " + i + " is not a number"); }
							
							//Add the reaction to the Chemkin file reactions vector
							this.chemkinFile.Reactions.add(reaction);
						}
						else
							throw new Exception("No valid reaction given at relative line nr" + i + ": " + reacString);
					}
				}
			}
		}
		sc.close();
		
		//Read the file header comments (lines starting with "!")
		//and store them in the chemkinFile object
		this.chemkinFile.FileComment = "";
		// Second pass: a fresh Scanner rereads the file from the top.
		String Newline = System.getProperty("line.separator");
		sc = new Scanner(file);
		while (sc.hasNextLine())
		{
			String line = sc.nextLine();
			// Each comment line is stored without its '!' and surrounding whitespace; blank or
			// other lines are skipped until the first section keyword stops the scan.
			if (line.trim().startsWith("!"))
			{
				this.chemkinFile.FileComment += line.replaceAll("^\\s*!\\s*","") + Newline;
				continue;
			}
			else if (line.trim().toUpperCase().startsWith("ELEM") || line.trim().toUpperCase().startsWith("SPEC") || line.trim().toUpperCase().startsWith("REAC") || line.trim().toUpperCase().startsWith("THERMO"))
				break;			
		}
		sc.close();
		
		return this.chemkinFile;
	}
	
	/**
	 * Returns null when the SMILES string is rejected, after printing the stack trace; callers
	 * store that null in Species.
	 */
	private IAtomContainer getMoleculeFromSmiles(String smiles)
	{
		IAtomContainer mol = null;
		
		try
		{
			SmilesParser sp = new SmilesParser(DefaultChemObjectBuilder.getInstance());
			mol = sp.parseSmiles(smiles);
		}
		catch (InvalidSmilesException ise)
		{
			ise.printStackTrace();
		}
		
		return mol;
	}
	
	/*
	 * Looks up the SMILES representation of a chemical formula via the
	 * chemical structure web service. If the lookup fails,
	 * "[Not converted] <formula>" is returned.
	 */
	private String getSmilesFromChemFormula(String chemFormula)
	{
		// The base address comes from the system property chemkin.resolver, with a built-in
		// default; the formula is appended as a path segment followed by "/smiles".
		String url = System.getProperty("chemkin.resolver", "http://cactus.nci.nih.gov/chemical/structure/") + chemFormula + "/smiles";
		// '#' would otherwise start the URL fragment and cut off the formula, so it is
		// percent-encoded.
		url = url.replaceAll("#", "%23");
		InputStream is = null;
		String smiles = null;
		
		try
		{
			URL u = new URL(url);
			is = u.openStream();
	        BufferedReader br = new BufferedReader(new InputStreamReader(is));
	        // Only the first line of the response is used; an empty response leaves smiles null.
	        smiles = br.readLine();
		}
		catch (MalformedURLException mue)
		{
			// On a bad URL or any I/O failure the result is a marker string holding the original
			// formula, not an exception.
			smiles = "[Not converted] " + chemFormula;
		}
		catch (IOException ioe)
		{
			smiles = "[Not converted] " + chemFormula;
		}
		finally
		{
			try
			{
				// The stream is closed on every path; a failure while closing is ignored so it
				// cannot replace the result.
				if (is != null)
					is.close();
			}
			catch (IOException ioe)
			{
				//Do nothing
			}
		}
		
		return smiles;
	}
}
