/*
 * Checks that the rate constant follows the modified Arrhenius law for every energy unit,
 * converting an activation energy of 3 in each unit to joules per mole for the expected value.
 */
package at.ac.garlario.tbi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArrheniusEquationTest {

	private static double rateConstant(ArrheniusEquation.EnergyUnit unit)
	{
		ArrheniusEquation rate = new ArrheniusEquation(2.0, 1.0, 3.0);
		rate.unit = unit;
		return rate.GetReactionRateConstant();
	}
	
	private static void assertRate(double joulesPerMole, double k)
	{
		// k = A·T^b·exp(−E/(R·T)) at 298.15 K with A = 2 and b = 1, so T appears once; the
		// tolerance is relative, one part in 10^9.
		double expected = 2.0 * 298.15 * Math.exp(-joulesPerMole / 8.314472 / 298.15);
		assertEquals(expected, k, expected * 1e-9);
	}
	
	@Test
	public void rateConstantInEachEnergyUnit()
	{
		assertRate(3.0 * 4.1868, rateConstant(ArrheniusEquation.EnergyUnit.Cal_per_Mole));
		assertRate(3000.0 * 4.1868, rateConstant(ArrheniusEquation.EnergyUnit.KCal_per_Mole));
		assertRate(3.0, rateConstant(ArrheniusEquation.EnergyUnit.Joules_per_Mole));
		assertRate(3000.0, rateConstant(ArrheniusEquation.EnergyUnit.KJoules_per_Mole));
		assertRate(3.0 * 8.314472, rateConstant(ArrheniusEquation.EnergyUnit.Kelvins));
	}
}
