/*
 * Tests that CHEMKIN network text becomes elements, species keyed by SMILES, and reactions with
 * rate parameters and an energy unit. ChemkinFile looks species up through a structure service at
 * the URL in the chemkin.resolver property, so a local stub server is started once and the
 * property pointed at it. Inline networks go through temporary files because ChemkinFile reads a
 * path.
 */
package at.ac.garlario.tbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import resolver.StructureResolver;

public class ChemkinFileTest {

	static HttpServer resolver;
	
	@BeforeClass
	public static void startResolver() throws IOException
	{
		// ChemkinTestAppTest calls this method too, so a second call keeps the running server.
		if (resolver != null)
			return;
		resolver = StructureResolver.start(0);
		System.setProperty("chemkin.resolver", "http://localhost:" + resolver.getAddress().getPort() + "/chemical/structure/");
	}
	
	private static ChemkinFile parse(String network) throws Exception
	{
		File file = File.createTempFile("network", ".txt");
		file.deleteOnExit();
		Files.writeString(file.toPath(), network);
		return new ChemkinFile(file.getPath());
	}
	
	@Test
	public void parsesExampleNetwork() throws Exception
	{
		ChemkinFile file = new ChemkinFile("examples/h2o2.txt");
		String nl = System.getProperty("line.separator");
		assertEquals("Hydrogen/oxygen reaction network, a small part of a combustion model" + nl + "E in cal/mole" + nl, file.FileComment);
		assertEquals("H", file.Elements.get(0).getSymbol());
		assertEquals(4, file.Elements.size());
		assertEquals(10, file.Species.size());
		assertEquals(2, file.Species.get("O=O").getAtomCount());
		assertEquals(5, file.Reactions.size());
		
		KineticReaction water = file.Reactions.get(2);
		assertEquals("[OH] + [OH] <-> [O] + O", water.OriginalStringRepresentation);
		assertEquals(2, water.getReactantCount());
		assertEquals(2, water.getProductCount());
		assertEquals(3.57E4, water.rate.A, 0);
		assertEquals(2.4, water.rate.b, 0);
		assertEquals(-2110, water.rate.E, 0);
		assertEquals("[H] + O=O <-> [O]O", file.Reactions.get(3).OriginalStringRepresentation);
	}
	
	@Test
	public void energyUnitFromReactionsHeader() throws Exception
	{
		String[][] units = { { "KCAL/MOLE", "KCal_per_Mole" }, { "CAL/MOLE", "Cal_per_Mole" }, { "KJOULES/MOLE", "KJoules_per_Mole" }, { "JOULES/MOLE", "Joules_per_Mole" }, { "KELVINS", "Kelvins" } };
		for (String[] unit : units)
		{
			// The unit keyword after REAC sets the unit of the reactions in that block.
			ChemkinFile file = parse("SPEC\nH2 O2 OH\nEND\nREAC " + unit[0] + "\nH2+O2=>2OH 1.0 0 0\nEND\n");
			assertEquals(unit[1], file.Reactions.get(0).rate.unit.name());
		}
	}
	
	@Test
	public void plainEqualsFortranExponentsAndSpeciesInParentheses() throws Exception
	{
		// A plain '=' reads like '=>', 'D' exponents as 'E', and '2OH' yields OH twice; CH2(S)
		// gets no SMILES and keeps its name behind a marker.
		ChemkinFile file = parse("SPEC\nH2 O2 OH CH2 CH2(S)\nEND\nREAC\nH2+O2=2OH 1.7D13 0 4.778D4\nCH2(S)+O2=>CH2+O2 1.0 0 0\nEND\n");
		assertEquals("[H][H] + O=O <-> [OH] + [OH]", file.Reactions.get(0).OriginalStringRepresentation);
		assertEquals(1.7E13, file.Reactions.get(0).rate.A, 0);
		assertEquals(47780, file.Reactions.get(0).rate.E, 0);
		assertTrue(file.Reactions.get(1).OriginalStringRepresentation.startsWith("[Not converted] CH2(S) + O=O"));
	}
	
	@Test
	public void speciesWithUnparsableSmilesIsLeftOutOfReactions() throws Exception
	{
		// A directory laid out as <name>/smiles stands in for the service through a file URI,
		// giving both species a SMILES that cannot be parsed.
		File service = Files.createTempDirectory("service").toFile();
		for (String species : new String[] { "H2", "OH" })
		{
			new File(service, species).mkdir();
			Files.writeString(new File(service, species + "/smiles").toPath(), "C1CC");
		}
		String base = System.getProperty("chemkin.resolver");
		System.setProperty("chemkin.resolver", service.toURI().toString());
		try
		{
			// Both species are dropped, leaving only the arrow.
			assertEquals(" <-> ", parse("SPEC\nH2 OH\nEND\nREAC\nH2=>2OH 1.0 0 0\nEND\n").Reactions.get(0).OriginalStringRepresentation);
		}
		finally
		{
			System.setProperty("chemkin.resolver", base);
		}
	}
	
	@Test
	public void speciesMissingFromServiceIsNotConverted() throws Exception
	{
		// A species the service cannot resolve is still added, under its name with a marker, while
		// H2 is keyed by its SMILES.
		ChemkinFile file = parse("SPEC\nH2 XY\nEND\n");
		assertTrue(file.Species.containsKey("[Not converted] XY"));
		assertTrue(file.Species.containsKey("[H][H]"));
	}
	
	@Test
	public void malformedReactionOrUnknownSpeciesRaises()
	{
		// Each pair is a bad reaction line and a fragment of the expected message: a missing
		// field, an undeclared product or reactant, a non-numeric coefficient.
		String[][] reactions = { { "H2+O2=>2OH 1.0 0", "not well formed" }, { "H2+O2=>2OH+H 1.0 0 0", "Product 'H'" }, { "H+O2=>2OH 1.0 0 0", "Reactant 'H'" }, { "H2+O2=>2OH 1.0 x 0", "Coefficient 'x'" } };
		for (String[] reaction : reactions)
		{
			try
			{
				parse("SPEC\nH2 O2 OH\nEND\nREAC\n" + reaction[0] + "\nEND\n");
				// fail throws AssertionError, an Error rather than an Exception, so the catch
				// below does not swallow it.
				fail("no exception for " + reaction[0]);
			}
			catch (Exception e)
			{
				assertTrue(e.getMessage(), e.getMessage().contains(reaction[1]));
			}
		}
	}
}
