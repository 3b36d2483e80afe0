package at.ac.garlario.tbi;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * CHEMKIN II Sample application. Shows how to
 * use the ChemkinFile class. Supports no parameters
 * (for development purposes) and takes as parameters
 * an input chemical network file containing ELEM,
 * SPEC and REAC section instructions. All molecules
 * found in the species (SPEC) section will be written
 * out to a .smi file and the reactions (REAC) section
 * will be dumped to a .reactions.in file.
 *
 */
public class ChemkinTestApp {

	public static void main(String[] args) {
		String network_input = "D:\\EigeneDaten\\FH\\Diplomarbeit\\Software\\test\\networks\\baulch.txt";
		String educts_output = "D:\\EigeneDaten\\FH\\Diplomarbeit\\Software\\test\\networks\\baulch.educts.smi";
		String reactions_output = "D:\\EigeneDaten\\FH\\Diplomarbeit\\Software\\test\\networks\\baulch.reactions.in";
		
		// Exactly three arguments replace the built-in paths. Any other count, including one
		// argument that is not -help, keeps the defaults.
		if (args.length == 3)
		{
			network_input = args[0];
			educts_output = args[1];
			reactions_output = args[2];
		}
		else if (args.length == 1)
		{
			if (args[0].equalsIgnoreCase("-help"))
			{
				System.out.println("Usage of CHEMKIN II Lib Test Application: ChemkinTestApp.jar <Network file input> <SMILES Educts output> <Reactions output>");
				return;
			}
		}
		
		ChemkinFile file = null;
		try
		{
			file = new ChemkinFile(network_input);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return;
		}
		
		try
		{
			FileOutputStream  outstream = new FileOutputStream(educts_output);
			PrintStream pout = new PrintStream(outstream);
			
			// Writes one SMILES key per line, in HashMap order, which is unspecified.
			for (String key : file.Species.keySet())
				pout.print(key + "\n");
			
			pout.close();
			outstream.close();
			
			outstream = new FileOutputStream(reactions_output);
			pout = new PrintStream(outstream);
			
			for (KineticReaction reaction : file.Reactions)
				pout.print(reaction.OriginalStringRepresentation + " :: " + reaction.rate.GetReactionRateConstant() + " J/mole\n");
			
			pout.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
